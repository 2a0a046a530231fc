/*
 * Builds Spanned text from HTML in which bracketed phrases are colored, and formats the current
 * time. The resource-based variant turns each color resource into a "#rrggbb" string and hands off
 * to the tag-based variant, which rewrites each [phrase] as a font tag.
 */
package com.cyrovio.cloudcontacts.util;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字格式工具
 */
public class TextFormatUtil {
	/**
	 * 解析美化的HTML文字，方括号中的文字按颜色资源依次着色
	 */
	public static Spanned fromHtmlWithColors(String source, Context c,
			int... resIds) {
		// Without colors the brackets are left in the text unchanged.
		if (resIds == null || resIds.length == 0)
			return Html.fromHtml(source);

		String[] hexColors = new String[resIds.length];

		for (int i = 0; i < resIds.length; i++) {
			int color = c.getResources().getColor(resIds[i]);
			String hexColor = toHexColor(color);
			hexColors[i] = hexColor;
		}

		return fromHtmlWithColorTags(source, hexColors);
	}

	/**
	 * 解析美化的HTML文字，方括号中的文字按颜色依次着色，颜色不足时使用最后一个
	 */
	public static Spanned fromHtmlWithColorTags(String source,
			String... colors) {

		if (colors == null || colors.length == 0)
			return Html.fromHtml(source);

		// Matches a bracket pair with no bracket inside. Example with colors red and blue: "[a]
		// [b] [c]" colors a red and both b and c blue; in "[x[y]]" only "[y]" is colored.
		Pattern p = Pattern.compile("(\\[[^\\[\\]]*\\])");
		StringBuffer sb = new StringBuffer(source.length());
		Matcher m = p.matcher(source);
		int i = 0;
		while (m.find()) {
			int ic = i < colors.length ? i : colors.length - 1;

			String str = m.group();
			// Strips the brackets; the inner text is quoted before appendReplacement, so a '$' or '\'
			// in it is kept as literal text.
			String subStr = str.substring(1, str.length() - 1);
			m.appendReplacement(sb, "<font color=\"" + colors[ic] + "\">"
					+ Matcher.quoteReplacement(subStr) + "</font>");
			i += 1;
		}
		m.appendTail(sb);

		return Html.fromHtml(sb.toString());
	}

	/**
	 * 获取当前时间
	 * 
	 * @return String
	 */
	public static String getCurrentDateTimeText() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日 HH:mm");
		return sdf.format(new Date());
	}

	/**
	 * 将颜色值转换成十六进制颜色
	 */
	public static String toHexColor(int color) {
		// OR-ing in full alpha keeps toHexString at eight digits, so dropping two leaves RGB:
		// 0x00FF00 gives "ff00ff00", then "#00ff00".
		return "#" + Integer.toHexString(0xFF000000 | color).substring(2);
	}

	/**
	 * 根据格式字符串获取当前时间
	 */
	public static String formatNow(String formatStr) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		return sdf.format(new Date());
	}
}
