/*
 * Converts VCard objects to and from JSON with fastjson. Parsing reads the "tagMap" object, where
 * each key is a tag name mapped to an array of tag objects. For each entry it strips bookkeeping
 * fields, resolves the tag class through VCardTagName, deserializes it, rebuilds binary bytes from
 * the base64 text, reattaches the parameters and adds the tag to a new VCard. Serialization writes
 * the VCard bean, optionally through a filter that drops Tag bookkeeping fields.
 */
package com._21cn.cab.ab.vcard.engine;

import com._21cn.cab.ab.vcard.VCard;
import com._21cn.cab.ab.vcard.tag.BinaryValueTag;
import com._21cn.cab.ab.vcard.tag.Tag;
import com._21cn.cab.ab.vcard.tag.VCardTagName;
import com._21cn.cab.ab.vcard.util.VCardUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

public class JsonVCardEngine {
    protected static Logger log = Logger.getLogger(JsonVCardEngine.class.getName());

    public static final SimplePropertyPreFilter tagJsonFilter = new SimplePropertyPreFilter(Tag.class);
    public static final SimplePropertyPreFilter vcardJsonFilter = new SimplePropertyPreFilter();
    static {
        vcardJsonFilter.getExcludes().addAll(Arrays.asList("vcard"));
        // These three Tag fields are omitted by toJsonString, and parse removes them from input,
        // so they never round-trip through JSON.
        tagJsonFilter.getExcludes().addAll(Arrays.asList("id", "label", "typeTagName"));
    }

    /**
     * A null input gives null, while a missing or empty "tagMap" gives an empty VCard. A failure
     * while building one tag is logged and only that tag is skipped.
     */
    public static VCard parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        VCard vcard = new VCard();

        JSONObject tagMap = (JSONObject) jsonObject.get("tagMap");
        if (tagMap == null || tagMap.isEmpty()) {
            return vcard;
        }

        Set<String> tagNames = tagMap.keySet();
        for (String name : tagNames) {
            // Each value must be a JSON array of objects; this cast and the removals below sit
            // outside the try, so a malformed entry throws out of parse.
            List<JSONObject> tagJsons = (List<JSONObject>) tagMap.get(name);
            for (int idx = 0; idx < tagJsons.size(); idx++) {
                JSONObject tagJson = tagJsons.get(idx);

                // The parameters are taken out before bean mapping and applied afterwards through
                // addParam.
                JSONObject paramMap = (JSONObject) tagJson.remove("paramMap");

                tagJson.remove("id");
                tagJson.remove("label");
                tagJson.remove("typeTagName");
                tagJson.remove("encoding");
                tagJson.remove("charset");
                VCardTagName tagName = null;
                try {
                    // The lookup runs once per entry, so an unknown name with three entries logs
                    // three times and skips all of them.
                    tagName = VCardTagName.get(name);
                } catch (IllegalArgumentException e) {
                    log.severe("Unrecognizable type name: " + name + "," + e);
                    continue;
                }
                Class<? extends Tag> clazz = tagName.getClazz();
                // Binary tags drop bytesValue so their bytes come only from base64Value below. ADR
                // drops its two label fields.
                switch (tagName) {
                case PHOTO:
                case LOGO:
                case SOUND:
                case KEY:
                    tagJson.remove("bytesValue");
                    break;
                case ADR:
                    tagJson.remove("chineseLabel");
                    tagJson.remove("intlPostLabel");
                    break;
                default:
                    break;
                }

                try {
                    Tag tag = JSON.toJavaObject(tagJson, clazz);
                    if (tag instanceof BinaryValueTag) {
                        BinaryValueTag binTag = (BinaryValueTag) tag;
                        // An empty or absent base64Value leaves the bytes unset.
                        if (!VCardUtils.isEmpty(binTag.getBase64Value())) {
                            binTag.setBytesValue(VCardUtils.decodeBase64(binTag.getBase64Value()));
                        }
                    }
                    if (paramMap != null) {
                        Set<String> paramNames = paramMap.keySet();
                        for (String paramName : paramNames) {
                            // Each parameter value must be a JSON array of strings.
                            List<String> values = (List<String>) paramMap.get(paramName);
                            tag.addParam(paramName, values);
                        }
                    }
                    vcard.addTag(tag);
                } catch (Exception e) {
                    // The whole tag JSON is logged so the failing entry can be identified.
                    log.severe("error:" + e + ",json:" + tagJson);
                    e.printStackTrace();
                }

            }
        }

        return vcard;
    }

    public static VCard parse(String jsonText) {
        // Both null and empty text give null rather than an empty VCard.
        return VCardUtils.isEmpty(jsonText) ? null : parse(JSON.parseObject(jsonText));
    }

    /**
     * Empty text gives null and "[]" gives an empty list. A JSON null element becomes a null VCard
     * in the list, because parse(null) returns null.
     */
    public static List<VCard> parseVCardList(String jsonText) {
        if (!VCardUtils.isEmpty(jsonText)) {
            List<VCard> list = null;

            JSONArray jsonArray = JSON.parseArray(jsonText);
            list = new ArrayList<VCard>();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject vcardObject = (JSONObject) jsonArray.get(i);
                list.add(parse(vcardObject));
            }

            return list;
        }

        return null;
    }

    public static String toJsonString(VCard vcard) {
        // Dates are written as formatted strings and transient fields are skipped.
        return JSON.toJSONString(vcard, tagJsonFilter, SerializerFeature.WriteDateUseDateFormat, SerializerFeature.SkipTransientField);

    }

    public static String toPrettyFormatJsonString(VCard vcard) {
        // No property filter is passed here, so id, label and typeTagName are written too.
        return JSON.toJSONString(vcard, SerializerFeature.WriteDateUseDateFormat, SerializerFeature.SkipTransientField, SerializerFeature.PrettyFormat);
    }

}
