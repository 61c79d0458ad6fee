/*
 * Builds signed request URLs for the app's account, profile, video, reading-list, update and push
 * endpoints, sends them through JsonServer (or PostImage for the image upload), and turns each
 * JSON reply into a result for the caller. Every reply is expected as an envelope with code, info
 * and result fields. The private send helpers unpack that envelope and pass the three values to an
 * internal callback, which each public method turns into an OnAppRequestListener call, often after
 * Gson parses the result string into beans. Every public request except the image upload carries a
 * key made by md5 over a string built from some of its parameters. Calls keyed by the current user
 * read the cached AccountInfo, which login fills or getAccountInfo loads on first use. Results
 * reach the caller only through the listener, never as a return value.
 */
package com.garnorix.server;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnorix.MainApplication;
import com.garnorix.server.bean.AccountInfo;
import com.garnorix.server.bean.PatentReaderBean;
import com.garnorix.server.bean.UpdateInfo;
import com.garnorix.server.bean.VideoBean;
import com.garnorix.server.bean.VideoInfo;
import com.garnorix.utils.AppUtils;
import com.garnorix.utils.SharedPreferencesHelper;
import com.garnorix.utils.getUtcTime;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {
	/**
	 * Single shared instance created on the first getInstance call, so all callers share its
	 * cached account.
	 */
	private static AppServer mInstance;
	private static final String SERVER_BASE_URL = "http://api.app.example/";
	/**
	 * Keys of the reply envelope: code holds the status as a string that is parsed to an int, info
	 * holds the user-facing message, and result holds the payload as a string that later steps may
	 * parse again.
	 */
	private static final String TAG_RESULT = "result";
	private static final String TAG_CODE = "code";
	private static final String TAG_INFO = "info";
	/**
	 * Account used by every uid-keyed request; set by a successful login or lazily copied from
	 * MainApplication by getAccountInfo, then reused.
	 */
	private AccountInfo mAccountInfo;

	/**
	 * REQUEST_SUCCESS is compared with the server's code to decide whether to parse the payload;
	 * REQUEST_NO_NETWORK is the local default left when no envelope can be read.
	 */
	public static final int REQUEST_SUCCESS = 0;// 成功
	public static final int REQUEST_FAILED = 1;// 失败
	public static final int REQUEST_ERROR = -1;// 服务器错误
	public static final int REQUEST_NO_NETWORK = -2;// 当前无网络

	/**
	 * Creates the instance lazily on first use and returns the same object afterwards.
	 */
	public static AppServer getInstance() {
		if (mInstance == null) {
			mInstance = new AppServer();
		}
		return mInstance;
	}

	/**
	 * Returns the cached account; only while it is still null does it start JsonServer and then
	 * copy the account held by MainApplication, so later calls skip both steps.
	 */
	public AccountInfo getAccountInfo() {
        if(mAccountInfo==null){
        	JsonServer.getInstance().start();
            mAccountInfo=MainApplication.getInstance().getAccountInfo();

        }


        return mAccountInfo;
    }

	/**
	 * Internal callback fed by the send helpers with the unpacked envelope; result is the raw
	 * payload string, or null when it could not be read.
	 */
	private interface OnSendRequestListener {
		void onSendRequest(int code, String message, String result);
	}

	/**
	 * Same as OnSendRequestListener plus pcount, the page count read from the reply's top level.
	 */
	private interface OnSendParentRequestListener {
		void onSendRequest(int code, String message, String result, int pcount);
	}

	/**
	 * Fetches url through JsonServer and unpacks the envelope. Fields are read in the order code,
	 * info, result, so a reply missing a later field keeps what was read before it. For example, a
	 * reply with code and info but no result gives the listener the server's code and message and
	 * a null result, while an unparseable reply leaves the no-network code and message.
	 */
	private void sendRequest(String url, final OnSendRequestListener listener) {
		JsonServer.getInstance().getJsonFromServer(url,
				new OnRequestFinishedListener() {
					@Override
					public void onRequestFinished(String jsonStr) {
						int code = REQUEST_NO_NETWORK;
						String message = "当前网络不可用，请检查你的网络设置。";
						String result = null;
						try {
							JSONObject jObj = new JSONObject(jsonStr);
							code = Integer.valueOf(jObj.getString(TAG_CODE));
							message = jObj.getString(TAG_INFO);
							result = jObj.getString(TAG_RESULT);
						} catch (JSONException e) {
							if (message == null) {
								message = "当前网络不可用，请检查你的网络设置。";
							}
							e.printStackTrace();
						}
						if (listener != null) {
							listener.onSendRequest(code, message, result);
						}
					}
				});
	}

	/**
	 * 发送请求，返回结果附带总页数 pcount
	 * 
	 * @param url
	 * @param listener
	 */
	private void sendParentRequest(String url,
			final OnSendParentRequestListener listener) {
		// Like sendRequest, but also reads the top-level pcount after result; if only pcount is
		// missing, code, message and result still come from the server and pcount stays 0.
		JsonServer.getInstance().getJsonFromServer(url,
				new OnRequestFinishedListener() {
					@Override
					public void onRequestFinished(String jsonStr) {
						int code = REQUEST_NO_NETWORK;
						String message = "当前网络不可用，请检查你的网络设置。";
						String result = null;
						int pcount = 0;

						try {
							JSONObject jObj = new JSONObject(jsonStr);
							code = Integer.valueOf(jObj.getString(TAG_CODE));
							message = jObj.getString(TAG_INFO);
							result = jObj.getString(TAG_RESULT);
							pcount = jObj.getInt("pcount");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (message == null) {
							message = "网络超时！";
						}

						if (listener != null) {
							listener.onSendRequest(code, message, result, pcount);
						}

					}
				});
	}

	/**
	 * Joins params into key=value pairs separated by '&', posts them as a form through JsonServer,
	 * then unpacks the reply the same way sendRequest does.
	 */
	private void sendFormRequest(HashMap<String, String> params, String url,
			final OnSendRequestListener listener) {
		StringBuffer paramsStr = new StringBuffer();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			paramsStr.append(entry.getKey()).append("=").append(entry.getValue())
					.append("&");
		}
		// Drops the trailing '&' left by the loop, e.g. {a=1, b=2} builds "a=1&b=2&" and becomes
		// "a=1&b=2", with pair order following HashMap iteration; params needs at least one entry,
		// since an empty buffer gives an end index of -1 and throws.
		String newparams = paramsStr.toString().substring(0,
				paramsStr.toString().length() - 1);
		JsonServer.getInstance().sendRequestForm(newparams, url,
				new OnRequestFinishedListener() {
					@Override
					public void onRequestFinished(String jsonStr) {
						int code = REQUEST_NO_NETWORK;
						String message = "当前网络不可用，请检查你的网络设置。";
						String result = null;
						try {
							JSONObject jObj = new JSONObject(jsonStr);
							code = Integer.valueOf(jObj.getString(TAG_CODE));
							message = jObj.getString(TAG_INFO);
							result = jObj.getString(TAG_RESULT);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (listener != null) {
							listener.onSendRequest(code, message, result);
						}
					}
				});
	}

	/**
	 * 登录
	 * 
	 * @param context
	 * @param username
	 * @param pwd
	 * @param listener
	 */
	public void login(final Context context, final String username,
			final String pwd, final OnAppRequestListener listener) {
		// The password is sent only as its SHA1 hash; the key is md5 of the username as typed
		// followed by that hash, while the account parameter carries the URL-encoded form.
		final String shpwd = AppUtils.SHA1(pwd);
		String plain = username + shpwd;
		String account = username;
		// If UTF-8 encoding fails, account falls back to the raw username.
		try {
			account = URLEncoder.encode(username, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = SERVER_BASE_URL + "facade/login?" + "account=" + account
				+ "&" + "password=" + shpwd + "&" + "key=" + AppUtils.md5(plain);
		sendRequest(url, new OnSendRequestListener() {
			@Override
			public void onSendRequest(int code, String message, final String result) {
				// On failure the listener gets the raw payload string; on success it gets the
				// parsed AccountInfo.
				Object info = result;
				if (code == REQUEST_SUCCESS) {
					Gson gson = new Gson();
					info = gson.fromJson(result,
							AccountInfo.class);
					// Caching here lets later uid-keyed requests use this login without
					// getAccountInfo's MainApplication lookup.
					mAccountInfo = (AccountInfo) info;
					// Persists the login name, the hashed password and the profile fields to
					// shared preferences under fixed keys.
					SharedPreferencesHelper.getInstance(context).setString("login_name", username);
					// only the password's hash is kept
					SharedPreferencesHelper.getInstance(context).setString("login_pwd", shpwd);
					SharedPreferencesHelper.getInstance(context).setString("login_uid",mAccountInfo.getUserid());
					SharedPreferencesHelper.getInstance(context)
							.setString("login_account_info",  mAccountInfo.getAccount());
					SharedPreferencesHelper.getInstance(context).setString(
							"login_uid",  mAccountInfo.getUserid());
					SharedPreferencesHelper.getInstance(context).setString(
							"login_nick_name",  mAccountInfo.getNickname());
					SharedPreferencesHelper.getInstance(context).setString(
							"login_img_pref", mAccountInfo.getHeadpic());
					SharedPreferencesHelper.getInstance(context).setString(
							"login_birthday_pref",  mAccountInfo.getBirthday());
					SharedPreferencesHelper.getInstance(context).setString(
							"login_gender_pref",  mAccountInfo.getGender());
					SharedPreferencesHelper.getInstance(context).setString(
							"login_canme_pref",  mAccountInfo.getCname());
					SharedPreferencesHelper.getInstance(context).setString(
							"login_kname_pref",  mAccountInfo.getKname());
					// The birthday flag is stored as an int, unlike the string fields above.
					SharedPreferencesHelper.getInstance(context).setInt(
							"login_is_write",  mAccountInfo.getHasbirthday());

				}
				if (listener != null) {
					listener.onAppRequest(code, message, info);
				}
			}
		});
	}

	public void getPassword(final String username, final String mobile,
			final OnAppRequestListener listener) {
		// Signed as md5 of "findpwd" plus username plus mobile, in the same order as the query
		// parameters; the reply payload is passed on unparsed.
		String plain = "findpwd" +  username + mobile;
		String url = SERVER_BASE_URL + "?app="+"findpwd&"+"account=" + username + "&" +"mobile="+mobile+"&"
				 + "key=" + AppUtils.md5(plain);
		sendRequest(url, new OnSendRequestListener() {
			@Override
			public void onSendRequest(int code, String message, String result) {
				if (listener != null) {
					listener.onAppRequest(code, message, result);
				}
			}
		});

	}

	public void getPasswordByYzm(final String username, final String yzm,
			final String mobile, final OnAppRequestListener listener) {
		// Key is md5 of "valfindpwd", username, verification code yzm and mobile, concatenated in
		// that order.
		String plain = "valfindpwd"+username + yzm + mobile;
		String url = SERVER_BASE_URL + "?app="+"valfindpwd&"+"account=" + username + "&" + "code="
				+ yzm + "&" + "mobile=" + mobile + "&" + "key="
				+ AppUtils.md5(plain);
		sendRequest(url, new OnSendRequestListener() {
			@Override
			public void onSendRequest(int code, String message, String result) {
				if (listener != null) {
					listener.onAppRequest(code, message, result);
				}
			}
		});

	}

	/**
	 * 修改用户密码 根据账号ID，和新的密码混合起来计算
	 * 
	 * @param uid
	 * @param newPwd
	 * @param listener
	 */
	public void modPassword(String uid, String newPwd,
			final OnAppRequestListener listener) {
		// Key joins the app name, uid and new password; this method sends the new password exactly
		// as passed in.
		String plain = "modpwd"+uid + newPwd;
		String url = SERVER_BASE_URL+ "?app="+"modpwd&"+"userid=" + uid + "&" + "pwd=" + newPwd + "&" + "key="
				+ AppUtils.md5(plain);
		sendRequest(url, new OnSendRequestListener() {

			@Override
			public void onSendRequest(int code, String message, String result) {
				if (listener != null) {
					listener.onAppRequest(code, message, result);
				}
			}
		});
	}

	/**
	 * 修改资料：密码
	 * @param oldPwd
	 * @param newPwd
	 * @param listener
	 */

	public void modifyPassword(String oldPwd, String newPwd, 
			final OnAppRequestListener listener) {
		// Unlike login, the key here is md5 of the uid alone, and both passwords go out as SHA1
		// hashes; the current UTC time goes in the timetamp parameter.
		String Utctime=getUtcTime.getCurrentUtcTime();
		String plain = getAccountInfo().getUserid() +"";
		String url = SERVER_BASE_URL +"facade/UpdateUserPwd?uid="+plain+"&oldpassword="+ AppUtils.SHA1(oldPwd)+
				"&password="+AppUtils.SHA1(newPwd)+"&key="+ AppUtils.md5(plain)+"&timetamp="+Utctime;
		sendRequest(url, new OnSendRequestListener() {
			@Override
			public void onSendRequest(int code, String message, String result) {
				if (listener != null) {
					listener.onAppRequest(code, message, result);

				}
			}
		});

	}

	/**
	 * 获取用户信息
	 * 
	 * @param uid
	 * @param listener
	 */
	public void getUserInfo(String uid, final OnAppRequestListener listener) {
		String Utctime=getUtcTime.getCurrentUtcTime();
		// getAccountInfo must run before the URL line, which reads mAccountInfo directly and
		// depends on this call having filled it.
		String plain = getAccountInfo().getUserid() + "";
		String url = SERVER_BASE_URL + "facade/getUserInfo?uid="+mAccountInfo.getUserid()+"&key="+ AppUtils.md5(plain)+"&timetamp="+Utctime;
		sendRequest(url, new OnSendRequestListener() {
			@Override
			public void onSendRequest(int code, String message,
					final String result) {
				// Success yields an AccountInfo parsed from the payload; any other code passes the
				// payload string through.
				Object info = result;
				if (code == REQUEST_SUCCESS) {
					Gson gson = new Gson();
					info = gson.fromJson(result,
							new TypeToken<AccountInfo>() {
							}.getType());
				}
				if (listener != null) {
					listener.onAppRequest(code, message, info);
				}
			}
		});

	}

	/**
	 * 上传图像服务器
	 * @param path  图片路径
	 * @param listener
	 */
	public void postAvata(String path, final OnAppRequestListener listener) {

		// The return value is unused; the call's effect is getAccountInfo's first-use loading of
		// the cached account.
		getAccountInfo().getUserid();
		String url="http://upload.app.example/uploadmsgimg.ashx";
		System.out.println("上传图片"+url);
		// Uploads the file at path to a separate upload endpoint through PostImage, with no key or
		// uid; the reply uses the same envelope as the other calls.
		PostImage.getInstance().postImage(url, path,
				new OnRequestFinishedListener() {
					@Override
					public void onRequestFinished(String jsonStr) {
						int code = REQUEST_NO_NETWORK;
						String message = "当前网络不可用，请检查你的网络设置。";
						String result = null;
						// A null reply skips parsing and reports the no-network defaults.
						if (jsonStr != null) {
							try {
								JSONObject jObj = new JSONObject(jsonStr);
								code = Integer.valueOf(jObj
										.getString(TAG_CODE));
								message = jObj.getString(TAG_INFO);
								result = jObj.getString(TAG_RESULT);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (listener != null) {
							listener.onAppRequest(code, message, result);
						}
					}
				});
	}

	/**
	 * 
	 * @param password
	 *            : 密码
	 * @param gender 性别
	 * @param nickname 昵称
	 * @param birth
	 * @param listener
	 */
	public void modifyAccountInfo(String password,String gender, String nickname,String birth,
			final OnAppRequestListener listener) {

		// Only nickname is URL-encoded; if encoding fails, the raw text is used.
		try {
			nickname=URLEncoder.encode(nickname,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String Utctime=getUtcTime.getCurrentUtcTime();
		// As in getUserInfo, getAccountInfo fills mAccountInfo before the URL reads it; the key is
		// md5 of the uid alone.
		String plain = getAccountInfo().getUserid() + "";

		String url = SERVER_BASE_URL + "facade/updateUserInfo?uid="+ mAccountInfo.getUserid() + "&password=" + password +
				"&nickname=" + nickname+ "&birthday=" + birth+ "&gender=" + gender+"&key=" + AppUtils.md5(plain)+"&timetamp="+Utctime;

		sendRequest(url, new OnSendRequestListener() {
			@Override
			public void onSendRequest(int code, String message, String result) {
				if (listener != null) {
					listener.onAppRequest(code, message, result);

				}
			}
		});

	}

	/**
	 * 修改头像
	 * @param avatarUrl
	 * @param listener
	 */
	public void modifyAvatar(String avatarUrl, final OnAppRequestListener listener) {
		String Utctime=getUtcTime.getCurrentUtcTime();
		// Key is md5 of the uid; avatarUrl is appended to the query as given.
		String plain=getAccountInfo().getUserid()+"";
		String url=SERVER_BASE_URL+"facade/updateAvatar?uid="+mAccountInfo.getUserid()+"&headpic=" +
				avatarUrl+"&key="+AppUtils.md5(plain)+"&timetamp="+Utctime;

		sendRequest(url, new OnSendRequestListener() {

			@Override
			public void onSendRequest(int code, String message, String result) {
				if (listener != null) {
					listener.onAppRequest(code, message, result);
				}
			}
		});
		
		
	}

	

	/**
	 * 手机版本更新信息
	 * 
	 * @param context
	 * @param listener
	 */
	public void checkUpdate(final Context context,
			final OnAppRequestListener listener) {
		// The version comes from AppUtils.getVersion and is signed with client id 0 at the end,
		// e.g. version 12 gives plain "version120", matching client=0 in the query.
		int version = AppUtils.getVersion(context);
		String plain = "version" + version + "0";
		String url =  SERVER_BASE_URL + "?app="+"version&"+"client=0&"+"ver="+version+"&key="+ AppUtils.md5(plain);
		sendRequest(url, new OnSendRequestListener() {
			@Override
			public void onSendRequest(int code, String message, String result) {
				Gson gson = new Gson();
				Object mInfoBean = result;
				if (code == REQUEST_SUCCESS) {
					// Parsed into UpdateInfo only on success; otherwise the payload string is
					// passed on.
					mInfoBean = gson.fromJson(result,
							UpdateInfo.class);
				}
				if (listener != null) {
					listener.onAppRequest(code, message, mInfoBean);
				}
			}
		});
	}

	/**
	 * 获取微视频
	 */
	public void getMicroVideo(final Context context, int page,
			final OnAppRequestListener listener) {
		String Utctime=getUtcTime.getCurrentUtcTime();
		// Key is md5 of uid and page joined as text, e.g. uid "42" and page 3 sign "423";
		// getAccountInfo here also fills mAccountInfo before the URL reads it.
		String plain = getAccountInfo().getUserid() + ""
				+ page;
		String url = SERVER_BASE_URL + "facade/getMiniVideos?uid="
				+ mAccountInfo.getUserid() + "&currpage="+page+"&key="+ AppUtils.md5(plain)+
				"&timetamp="+Utctime;
		sendRequest(url, new OnSendRequestListener() {
			@Override
			public void onSendRequest(int code, String message, String result) {
				Gson gson = new Gson();
				Object videos = result;
				if (code == REQUEST_SUCCESS) {
					// A TypeToken keeps the List<VideoInfo> element type, which a plain List class
					// would lose to erasure, so Gson builds VideoInfo objects.
					java.lang.reflect.Type listType = new TypeToken<List<VideoInfo>>() {
					}.getType();
					videos = gson.fromJson(result, listType);
				}
				if (listener != null) {
					listener.onAppRequest(code, message, videos);
				}
			}
		});

	}
	
	/**
	 * 获取专家视频
	 */
	public void getProVideo(int page, final OnAppRequestListener listener) {
		// The timestamp comes from getLocalTime, whereas the other timestamped calls use
		// getCurrentUtcTime.
		String localTime=getUtcTime.getLocalTime();


		// Same key scheme as getMicroVideo: md5 of uid and page joined as text.
		String plain = getAccountInfo().getUserid() + ""
				+ page;
		String url = SERVER_BASE_URL + "facade/getExpertVideos?uid="
				+ mAccountInfo.getUserid() + "&currpage="+page+"&key="+ AppUtils.md5(plain)+
				"&timetamp="+localTime;
		sendRequest(url, new OnSendRequestListener() {
			@Override
			public void onSendRequest(int code, String message, String result) {
				Gson gson = new Gson();
				Object videos = result;
				if (code == REQUEST_SUCCESS) {
					java.lang.reflect.Type listType = new TypeToken<List<VideoInfo>>() {
					}.getType();

					videos = gson.fromJson(result, listType);

				}
				if (listener != null) {
					listener.onAppRequest(code, message, videos);
				}
			}
		});
	}



	/**
	 * 分页获取专家视频
	 * @param uid
	 * @param page
	 * @param size
	 */
	public void getAllVedio(String uid, int page, int size,
			final OnAppRequestListener listener) {
		// Key covers uid and page but not size; the uid is passed in rather than read from the
		// cached account, and the page parameter here is named curpage.
		String plain = uid + page;
		String key = AppUtils.md5(plain);
		String url = SERVER_BASE_URL + "FacadeByGrade/getExpertVideos?uid="
				+ uid + "&key=" + key + "&curpage=" + page + "&size=" + size;
		sendRequest(url, new OnSendRequestListener() {

			@Override
			public void onSendRequest(int code, String message, String result) {
				Object videos = result;
				if (code == REQUEST_SUCCESS) {
					Gson gson = new Gson();
					// Successful payloads are read as a list of VideoBean, not VideoInfo as in
					// getProVideo.
					java.lang.reflect.Type listType = new TypeToken<List<VideoBean>>() {
					}.getType();
					videos = gson.fromJson(result, listType);
				}

				if (listener != null) {
					listener.onAppRequest(code, message, videos);
				}

			}
		});
	}
	
	/**
	 * 亲子阅读模板清单
	 * 
	 * @param uid
	 * @param page
	 * @param size
	 * @param listener
	 */
	public void getParentReadList(String uid, int page, int size,
			final OnAppParentRequestListener listener) {
		// Key is md5 of uid, page and size concatenated as text, e.g. "42", 1 and 10 sign "42110".
		String plain = uid + page + size;
		String key = AppUtils.md5(plain);
		String url = SERVER_BASE_URL + "ParentRead/GetList?uid=" + uid + "&key="
				+ key + "&page=" + page + "&size=" + size;

		sendParentRequest(url, new OnSendParentRequestListener() {

			@Override
			public void onSendRequest(int code, String message, String result,
					int pcount) {
				Object readList = result;
				if (code == REQUEST_SUCCESS) {
					Gson gson = new Gson();
					JSONArray data = null;
					// The payload is an object whose prlist array holds the entries; only that
					// array is handed to Gson as List<PatentReaderBean>.
					try {
						data = new JSONObject(result)
								.getJSONArray("prlist");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					java.lang.reflect.Type listType = new TypeToken<List<PatentReaderBean>>() {
					}.getType();
					readList = gson.fromJson(data.toString(), listType);
				}

				if (listener != null) {
					// pcount comes straight from sendParentRequest, so it is 0 whenever the reply
					// has none.
					listener.OnAppParentRequest(code, message, readList, pcount);
				}

			}
		});
	}
	
	/**
	 * 修改年级
	 * @param uid
	 * @param grade
	 * @param listener
	 */
	public void updateGrade(String uid, String grade,
			final OnAppRequestListener listener) {

		// Key is md5 of the uid alone; grade is not signed.
		String plain = uid ;
		String key = AppUtils.md5(plain);
		String url = SERVER_BASE_URL + "Facade/UpdateGrade?uid=" + uid + "&grade="
				+ grade+"&key="+key;

		sendRequest(url, new OnSendRequestListener() {

			@Override
			public void onSendRequest(int code, String message, String result) {
				if (listener != null) {
					listener.onAppRequest(code, message, result);
				}
			}
		});
	}
	
	
	/**
	 * 推送服务注册
	 * @param uid
	 * @param channelId
	 * @param devUid
	 * @param kid
	 * @param listener
	 */
	public void registerPush(String uid, String channelId, String devUid,
			String kid, final OnAppRequestListener listener) {
		// Key concatenates "devregister" and the four ids in the same order as the query.
		String plain = "devregister" + uid + channelId + devUid + kid;
		String url = SERVER_BASE_URL + "?app="+"devregister&"+"userid=" + uid
				+ "&channel_id=" + channelId + "&device_user_id=" + devUid
				+ "&kid=" + kid + "&key=" + AppUtils.md5(plain);

		sendRequest(url, new OnSendRequestListener() {

			@Override
			public void onSendRequest(int code, String message, String result) {
				if (listener != null) {
					listener.onAppRequest(code, message, result);
				}
			}
		});
	}

	
	
	
}
