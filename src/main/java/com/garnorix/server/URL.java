/*
 * String constants for server endpoints. LOGIN and CHECKTOKEN are full URLs built on SERVER_URL,
 * while the others are relative paths, two of which end in '?' ready for a query string.
 */
package com.garnorix.server;

public class URL {
		// 服务器地址（测试）
		public static final String SERVER_URL = "http://t.server.example/";

		public static final String LOGIN = SERVER_URL + "UserLogin/getusertoken_health";

		public static final String CHECKTOKEN = SERVER_URL + "UserLogin/and_token_valid";
		// 获取所有视频
		public static final String GETALLVIDEO = "FacadeByGrade/getExpertVideos";
		// 根据视频id返回视频
		public static final String GETTHEVIDEO = "FacadeByGrade/getVideoModel";
		// 把现在年级传给服务器端
		public static final String UPDATEGRADE = "Facade/UpdateGrade?";

		public static final String PARENTREAD = "ParentRead/GetList?";
}
