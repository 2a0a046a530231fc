/*
 * Stores and reads values in a private SharedPreferences file, encrypting both the entry key and
 * the value with a key derived from the signa string. save and load share the private encrypt
 * helper, so load finds an entry only when given the same signa that save used. Values are kept as
 * text, and load converts them back using the type of its default argument.
 */
package cn.com.chinatelecom.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.cn21.netlib.mulutils.CipherUtils;
import com.cn21.netlib.mulutils.KeyUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class EncryptedPreferences {
	
	/**
	 * 加密存储SharedPreferences
	 */
	public static void save(Context ctx,String signa,String key,Object value) throws UnsupportedEncodingException{
		SharedPreferences sp = ctx.getSharedPreferences("save_data.txt", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Any value is first turned into text with String.valueOf. The encrypted result is
		// URL-encoded before it is stored.
		String m = encrypt(signa,String.valueOf(value));
		editor.putString(encrypt(signa,key), m);
		// commit writes synchronously, so a load that follows sees the new value.
		editor.commit();
	}
	
	private static String encrypt(String signa,String m) throws UnsupportedEncodingException{
		String mstring = CipherUtils.encrypt(String.valueOf(m),"UTF-8",KeyUtils.toKey(signa.getBytes()));
		return URLEncoder.encode(mstring,"UTF-8");
	}
	
	private static String decrypt(String signa,String m) throws UnsupportedEncodingException{
		return CipherUtils.decrypt(URLDecoder.decode(m,"UTF-8"),"UTF-8",KeyUtils.toKey(signa.getBytes()));
	}
	
	
	public static Object load(Context ctx,String signa,String key,Object defaultO) throws UnsupportedEncodingException{
		// With a null default the type stays "Object" and the decrypted string is returned
		// unchanged.
		String type = "Object";
		if(defaultO != null){
			type = defaultO.getClass().getSimpleName();
		}
		SharedPreferences sp = ctx.getSharedPreferences("save_data.txt", Context.MODE_PRIVATE);
		// The plain key is encrypted the same way as in save to build the lookup key.
		key = encrypt(signa,key);
		String m = sp.getString(key, null);
		if(m != null){
			m = decrypt(signa,m);
			Object o = m;
			// Example: save(ctx, s, "count", 5) stores "5". load with default 0 returns Integer 5,
			// while load with a null default returns the String "5". Text that cannot be parsed as
			// Integer, Float or Long throws NumberFormatException. Types not listed here, such as
			// Double, come back as a String.
			if("Integer".equals(type)){
				o = Integer.valueOf(m);
			}else if("Boolean".equals(type)){
				o = Boolean.valueOf(m);
			}else if("String".equals(type)){
				o = String.valueOf(m);
			}else if("Float".equals(type)){
				o = Float.valueOf(m);
			}else if("Long".equals(type)){
				o = Long.valueOf(m);
			}
			return o;
		}else{
			// A missing entry returns the default unchanged, including null.
			return defaultO;
		}
	}
	
}
