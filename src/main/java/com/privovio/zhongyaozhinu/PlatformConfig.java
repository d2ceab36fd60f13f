/*
 * Maps channel names to numeric channel IDs for the build's platform. A static table is filled
 * once when the class initialises; getplatformId returns the table value for an exact key and
 * otherwise falls back to Md5.BKDRHash, so any name yields an int. The class also holds the log
 * tag and the recharge logging switch.
 */
package com.privovio.zhongyaozhinu;

import com.privovio.tool.Md5;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig
{

	public static String TAG =  "zyzn";
	/** 充值相关设置 */

	public static final boolean DEBUG_RECHARGE = true; // 充值日志开关

	/**
	 * Written only in the static block and read afterwards; keys are case-sensitive. IDs fall into
	 * separate ranges with each value used once: 0–11 and 50–74 for top-level channels, 111–188
	 * for the "fl-" sub-channels, 320–323 and 551 for the first group, 650 and 660–673 for the
	 * last. A new entry needs an unused ID, and putting an existing key again would silently
	 * replace its value.
	 */
	private static final Map<String, Integer> typeMap = new HashMap<String, Integer>();
	
	static {
		// 渠道名到渠道ID的映射
		typeMap.put("aysdk", 323);
		typeMap.put("huosdk", 322);
		typeMap.put("vqs", 321);
		typeMap.put("btwan", 320);
		typeMap.put("oppo", 551);

		// The key is the four-letter text "null", not a null reference.
		typeMap.put("null", 0);
		typeMap.put("pp", 1);
		typeMap.put("ky", 2);
		typeMap.put("tbt", 3);
		typeMap.put("itools", 4);
		typeMap.put("91", 5);
		typeMap.put("i4", 6);
		typeMap.put("hm", 7);
		typeMap.put("fl", 8);
		typeMap.put("xy", 9);
		typeMap.put("apple", 10);
		typeMap.put("iiapple", 11);
		typeMap.put("xiaomi", 50);
		typeMap.put("uc", 51);
		typeMap.put("qihoo", 52);
		typeMap.put("feiliu", 53);
		typeMap.put("wdj", 54);
		typeMap.put("dk", 55);
		typeMap.put("downjoy", 56);
		typeMap.put("huawei", 57);
		typeMap.put("umi", 58);
		typeMap.put("ewan", 59);
		typeMap.put("linyou", 60);
		typeMap.put("much", 61);
		typeMap.put("pkpk", 62);
		typeMap.put("kugou", 63);
		typeMap.put("xmw", 64);
		typeMap.put("ireader", 65);
		typeMap.put("49app", 66);
		typeMap.put("mqq", 67);
		typeMap.put("weixin", 68);
		typeMap.put("haima", 69);
		typeMap.put("guopanapp", 70);
		typeMap.put("sdo", 71);
		typeMap.put("vivo", 72);
		typeMap.put("xyandroid", 73);
		typeMap.put("didi", 74);



		// fl- 子渠道
		typeMap.put("fl-178", 111);
		typeMap.put("fl-265g", 112);
		typeMap.put("fl-35i", 113);
		typeMap.put("fl-360", 114);
		typeMap.put("fl-37", 115);
		typeMap.put("fl-3gportal", 116);
		typeMap.put("fl-4399", 117);
		typeMap.put("fl-49game", 118);
		typeMap.put("fl-51cm", 119);
		typeMap.put("fl-aidian", 120);
		typeMap.put("fl-aidian_", 121);
		typeMap.put("fl-anfan", 122);
		typeMap.put("fl-anzhi", 123);
		typeMap.put("fl-appchina", 124);
		typeMap.put("fl-baiduyidongyouxi", 125);
		typeMap.put("fl-baidumobilegame", 126);
		typeMap.put("fl-baina", 127);
		typeMap.put("fl-baoruan", 128);
		typeMap.put("fl-boyakenuo", 129);
		typeMap.put("fl-busap", 130);
		typeMap.put("fl-candygame", 131);
		typeMap.put("fl-chuyou", 132);
		typeMap.put("fl-coolpad441", 133);
		typeMap.put("fl-coolpad", 134);
		typeMap.put("fl-dangle", 135);
		typeMap.put("fl-feiliu", 136);
		typeMap.put("fl-gfan", 137);
		typeMap.put("fl-htc", 138);
		typeMap.put("fl-huawei", 139);
		typeMap.put("fl-ifeng", 140);
		typeMap.put("fl-igame", 141);
		typeMap.put("fl-jinli", 142);
		typeMap.put("fl-jiubang", 143);
		typeMap.put("fl-kudong", 144);
		typeMap.put("fl-kuwo", 145);
		typeMap.put("fl-ledou", 146);
		typeMap.put("fl-lenovoopenid", 147);
		typeMap.put("fl-leyou", 148);
		typeMap.put("fl-lj_self_sdk", 149);
		typeMap.put("fl-maopao", 150);
		typeMap.put("fl-5gwan", 151);
		typeMap.put("fl-meizu", 152);
		typeMap.put("fl-mobile", 153);
		typeMap.put("fl-mumayi", 154);
		typeMap.put("fl-muzhiwan", 155);
		typeMap.put("fl-nduo", 156);
		typeMap.put("fl-opera", 157);
		typeMap.put("fl-oppo", 158);
		typeMap.put("fl-paojiao", 159);
		typeMap.put("fl-pipawang", 160);
		typeMap.put("fl-pps", 161);
		typeMap.put("fl-pptv", 162);
		typeMap.put("fl-qidian", 163);
		typeMap.put("fl-renren", 164);
		typeMap.put("fl-shoumeng", 165);
		typeMap.put("fl-shouyoutianxia", 166);
		typeMap.put("fl-sina", 167);
		typeMap.put("fl-sky", 168);
		typeMap.put("fl-sogou", 169);
		typeMap.put("fl-ttw", 170);
		typeMap.put("fl-uc", 171);
		typeMap.put("fl-unicom", 172);
		typeMap.put("fl-uucun", 173);
		typeMap.put("fl-vivo", 174);
		typeMap.put("fl-wandoujia", 175);
		typeMap.put("fl-wanpu", 176);
		typeMap.put("fl-woniu", 177);
		typeMap.put("fl-wukong", 178);
		typeMap.put("fl-xiaomi", 179);
		typeMap.put("fl-xunlei", 180);
		typeMap.put("fl-yiguo", 181);
		typeMap.put("fl-youku", 182);
		typeMap.put("fl-youlong", 183);
		typeMap.put("fl-yyb", 184);
		typeMap.put("fl-yyw", 185);
		typeMap.put("fl-baofeng", 186);
		typeMap.put("fl-beike", 187);
		typeMap.put("fl-moposns", 188);


		// Matches GlobalParam.PLATFORM_NAME, so this build resolves to 650 from the table rather
		// than by hashing.
		typeMap.put("twandorid", 650); 
		typeMap.put("aone_android_toufang", 660); 
		typeMap.put("aone_android_xiaomi", 661); 
		typeMap.put("aone_android_qihoo360", 662); 
		typeMap.put("aone_android_aligame", 663); 
		typeMap.put("aone_android_vivo", 664); 
		typeMap.put("aone_android_huawei", 665); 
		typeMap.put("aone_android_lenovo", 666); 
		typeMap.put("aone_android_meizu", 667); 
		typeMap.put("aone_android_baidu_android", 668); 
		typeMap.put("aone_android_oppo", 669); 
		typeMap.put("aone_android_gionee", 670); 
		typeMap.put("aone_android_coolpad", 671); 
		typeMap.put("aone_android_xiaomi_gs", 672); 
		typeMap.put("aone_android_myapp", 673); 
		
	}

	/**
	 * Lookup is exact: "vivo" returns 72, while "VIVO" is not a key and takes the hash path.
	 * Unboxing the map value is always possible because every stored value is a non-null int.
	 */
	public static int getplatformId(String platformName) {
		if (typeMap.containsKey(platformName)) {
			return typeMap.get(platformName);
		} else { // map中没有找到就用哈希换算
			// A name that is later added to the table changes its ID from this hash value to the
			// table value.
			return Md5.BKDRHash(platformName);
		}
	}
}
