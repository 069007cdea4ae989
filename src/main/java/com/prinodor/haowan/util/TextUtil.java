/*
 * Text helpers for price and decimal formatting, MD5 hex digests, byte-length checks and
 * truncation under gb2312 or the default charset, phone-number checks and masking, and RSA
 * encryption of a string for use in a URL. The RSA path reads a PEM public key from the app
 * configuration, cuts out the Base64 body between its markers, encrypts with PKCS#1 padding, then
 * Base64-encodes the result and swaps out the characters that are reserved in URLs. The methods
 * are static and independent, except that rsaEncodeForUrl calls rsaEncrypt.
 */
package com.prinodor.haowan.util;

import android.text.TextUtils;

import com.prinodor.haowan.api.AppConfigManager;
import org.apache.commons.codec.binary.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class TextUtil {
	/**
	 * 格式化小数,保留两位,不足两位补一个0
	 */
	public static String formatPrice(double price) {
		return String.format("%.2f", price);
	}

	/**
	 * 函数名称：md5 功能描述：md5加密
	 * 
	 * @param pwd
	 *            参数说明：需要被加密的字符串
	 * @return 返回值：md5加密后的字符串
	 */
	public static String md5(String pwd) {

		byte[] unencodedBytes = {};
		MessageDigest md_std = null;
		try {
			md_std = MessageDigest.getInstance("MD5");
			md_std.reset();
			unencodedBytes = pwd.getBytes("UTF-8");
		} catch (java.security.NoSuchAlgorithmException nsae) {
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] encodedBytes = md_std.digest(unencodedBytes);

		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < encodedBytes.length; i++) {
			// A byte below 0x10 gives a single hex digit, so a leading 0 is added. For example,
			// 0x0A becomes "0a", which keeps the digest at 32 characters.
			if ((Integer.toHexString(0xFF & encodedBytes[i]).length() == 1)) {
				hexString.append("0").append(
						Integer.toHexString(0xFF & encodedBytes[i]));
			} else {
				hexString.append(Integer.toHexString(0xFF & encodedBytes[i]));
			}
		}
		pwd = hexString.toString();
		return pwd.toLowerCase(Locale.getDefault());
	}

	/**
	 * 按照Gb2312获取汉字长度,并且可以按照过滤后的直接进行拼接
	 * 
	 * @param str
	 *            :要判断的源字符串
	 * @param length
	 *            :传入需要截取的实际长度
	 */
	public static String truncateGb2312(String str, int length) {
		String truncatedString = "";
		if (TextUtils.isEmpty(str)) {
			return truncatedString;
		}
		try {
			int len = str.getBytes("gb2312").length;

			if (len <= length) {
				return str;
			}
			char[] chars = str.toCharArray();
			int charCount = 0;
			// The loop stops once the count reaches length exactly, or when the next character
			// would push it over. For example, "ab中" with length 3 gives "ab", because 中 takes two
			// gb2312 bytes and would bring the count to 4.
			for (int i = 0; i < chars.length && length > charCount; i++) {
				charCount = charCount
						+ String.valueOf(chars[i]).getBytes("gb2312").length;
				if (charCount > length) {
					return truncatedString;
				}
				truncatedString = truncatedString + chars[i];
			}
			return truncatedString;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return truncatedString;
	}

	/**
	 * RSA加密
	 * 
	 * @param pubKey
	 * @param data
	 *            原文
	 * @return 加密后的密文
	 * @throws IOException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeySpecException
	 * @throws NoSuchPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	private static byte[] rsaEncrypt(String pubKey, byte[] data)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		// Base64转换
		Base64 b64 = new Base64();
		// base64解密
		byte[] keyBytes = b64.decode(pubKey);

		// 生成密钥对象
		KeyFactory keyF = KeyFactory.getInstance("RSA");
		RSAPublicKey key = (RSAPublicKey) keyF
				.generatePublic(new X509EncodedKeySpec(keyBytes));
		if (key != null) {
			// ECB with PKCS1 padding encrypts a single block, so data must be at least 11 bytes
			// shorter than the key modulus.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(data);
		}
		return keyBytes;
	}

	/**
	 * 
	 * * 获取gb2312编码下文本的长度 *
	 * 
	 * @param str
	 *            需要获取文本长度的文本
	 * @return 文本的长度值
	 */
	public static int gb2312ByteLength(String str) {
		int length = 0;
		try {
			// A null str throws here. If the charset is unsupported, the length stays 0.
			length = str.getBytes("gb2312").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return length;
	}

	/**
	 * 
	 * 去掉double转String中小数末尾无效的0 比如：当double＝12.00出来为”12“ 当double＝12.20出来为”12.2“
	 * 
	 * @param value
	 *            double类型数值
	 * @return String类型字符串
	 */
	public static String toPlainString(double value) {
		// valueOf goes through Double.toString, and toPlainString avoids exponent form, so 100.0
		// becomes "100" and not "1E+2".
		return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}

	/**
	 * 
	 * 按照getBytes()获取字符串长度,并截取字符串
	 * 
	 * @param str
	 *            :源字符串
	 * @param length
	 *            :要截取的字符串的长度
	 */
	public static String truncateBytes(String str, int length) {
		String truncatedString = "";
		if (str == null) {
			return truncatedString;
		}
		char[] chars = str.toCharArray();
		int charCount = 0;
		for (int i = 0; i < chars.length && length > charCount; i++) {
			// Counts bytes under the platform default charset, so the cut point depends on that
			// charset and not on gb2312.
			charCount = charCount + String.valueOf(chars[i]).getBytes().length;

			if (charCount > length) {
				break;
			}
			truncatedString = truncatedString + chars[i];
		}
		return truncatedString;
	}

	public static String rsaEncodeForUrl(String txt) {
		try {
			byte[] data = ("(" + txt + ")").getBytes();

			// 解决服务器端解析URL传过来BASE64算法中保留特殊字符的问题
			// BASE64 Encoder encode到的字符串中，含有"+","/","="。这三个字符不适合在服务器端URL传参方式的解析。通常的解决办法是：
			// 在传值前encode，然后在服务器端decode就行了。
			// 几种常见的URL中保留字符的对应替换值如下：
			// “/"用"-"取代
			// “=”用“.”取代
			// “+”用“*”取代
			String key = AppConfigManager.getInstance().getConfig().ssl_public_key;

			// 26 is the length of the BEGIN marker, so the substring starts right after it and
			// ends just before the END marker. After trimming, what remains is the Base64 key
			// body.
			key = key.substring(
					key.indexOf("-----BEGIN PUBLIC KEY-----") + 26,
					key.indexOf("-----END PUBLIC KEY-----"));
			String encoded = Base64Encoder.encode(rsaEncrypt(key.trim(), data));
			encoded = encoded.replaceAll("[=]", ".");
			encoded = encoded.replaceAll("[+]", "*");
			encoded = encoded.replaceAll("[/]", "-");
			return encoded;
		} catch (Exception e) {
		}
		// Any exception, including a missing configuration, ends here with the empty string
		// instead of being thrown.
		return "";
	}

	public static boolean isMobileNumber(String mobiles) {
		// The anchors make find match the whole input: a 1 followed by exactly ten digits, 11
		// characters in all.
		Pattern p = Pattern.compile("^1\\d{10}$");
		Matcher m = p.matcher(mobiles);
		return m.find();
	}

	/**
	 * 
	 * 函数名称：maskMiddleDigits().
	 * 
	 * 功能描述：把字符串倒数第八位到倒数第五位替换成*.
	 * 
	 * @param str
	 *            需要转换的字符串
	 * 
	 * @return 转换后的字符串
	 * 
	 */
	public static String maskMiddleDigits(String str) {
		if (!TextUtils.isEmpty(str) && str.length() > 8) {
			StringBuilder result = new StringBuilder();
			for (int i = 0; i < str.length(); i++) {
				// Masks indices length-8 through length-5. For example, "13812345678" (11 chars)
				// has indices 3 to 6 masked, giving "138****5678".
				if ((i >= str.length() - 8) && i < str.length() - 4) {
					result.append("*");
				} else {
					result.append(str.charAt(i));
				}
			}
			return result.toString();
		} else {
			return str;
		}

	}
}
