/*
 * Sends the customer-service requests. Each public method builds its own fields into a JSONObject
 * and hands it to send. send runs on a new thread: it adds the shared identity fields from
 * Brasaria_Entry_Model, encrypts the JSON with Brasaria_Statics.SecretKey and posts it. The reply
 * is decrypted with the same key, and the callback is called on the main thread. A failed request
 * still calls Fail, with an empty JSON object.
 */
package brasaria.android.opservice;

import java.util.HashMap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * The customer-service requests. Each is an encrypted POST (jsonStr/dk, as the user centre's) of
 * {interfaceId, serviceId, channelId, deviceGroupId, localeId, userId, tokenId, ...} to
 * <customer service url>question.do; a reply with status "0" is a success. Callbacks run on the
 * main thread.
 */
public class Brasaria_OpService_Net {
	/**
	 * One shared instance; each getInstance call with a non-null context replaces the stored
	 * context.
	 */
	private static Brasaria_OpService_Net mInstance;
	private Context mContext;
	private String mServiceHttpUrl;

	/**
	 * A null context keeps the previous one; the first call should pass one, because send uses
	 * mContext for the HTTP client.
	 */
	public static Brasaria_OpService_Net getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new Brasaria_OpService_Net();
		}
		if (context != null) {
			mInstance.mContext = context;
		}
		return mInstance;
	}

	public static HashMap<String, String> getHeader() {
		return Brasaria_Statics.getHeader();
	}

	/**
	 * Builds the page URL from the init address and the current user id and token. It must be
	 * called again after the user changes, since the values are read only here.
	 */
	public void setServiceHttpUrl(String code) {
		mServiceHttpUrl = Brasaria_OpService_Entry.getInstance().getInitUrl() + "index.do?code=" + code
				+ "&userId=" + Brasaria_Entry_Model.getInstance().userInfo.getUserID()
				+ "&tokenId=" + Brasaria_Entry_Model.getInstance().userInfo.getUserToken();
	}

	public String getServiceHttpUrl() {
		return mServiceHttpUrl;
	}

	public void getNewReplyInfo(Brasaria_OpServiceCallBack cb) {
		send("getNewReplyInfo", new JSONObject(), cb);
	}

	public void getQuestionlist(Brasaria_OpServiceCallBack cb) {
		send("getQuestionList", new JSONObject(), cb);
	}

	public void toSubmitQuestion(String categoryId, String describe, String phone, String email,
			String imageCount, Brasaria_OpServiceCallBack cb) {
		JSONObject options = new JSONObject();
		try {
			options.put("categoryId", categoryId);
			options.put("describe", describe);
			options.put("phone", phone);
			options.put("email", email);
			options.put("imageCount", imageCount);
		} catch (Exception e) {
		}
		send("submitQuestion", options, cb);
	}

	public void toUpdateImage(String qId, String childId, String index, Brasaria_OpServiceCallBack cb) {
		JSONObject options = new JSONObject();
		try {
			options.put("qId", qId);
			options.put("childId", childId);
			options.put("index", index);
			Brasaria_OpService_Update_Image images = Brasaria_OpService_Update_Image.getInstance();
			for (int i = 0; i < images.getUpdateImageCount(); i++) {
				// Images are sent as image1, image2 and so on, Base64-encoded, for as many as
				// Brasaria_OpService_Update_Image currently holds.
				options.put("image" + (i + 1), new String(Base64.encodeBase64(images.getUpdateImage(i))));
			}
		} catch (Exception e) {
		}
		send("updateImage", options, cb);
	}

	public void toSubmitAddQuestion(String qId, String describe, String imageCount, Brasaria_OpServiceCallBack cb) {
		JSONObject options = new JSONObject();
		try {
			options.put("qId", qId);
			options.put("describe", describe);
			options.put("imageCount", imageCount);
		} catch (Exception e) {
		}
		send("submitAddQuestion", options, cb);
	}

	public void getReplyList(String qid, Brasaria_OpServiceCallBack cb) {
		JSONObject options = new JSONObject();
		try {
			options.put("qId", qid);
		} catch (Exception e) {
		}
		send("getReplyList", options, cb);
	}

	public void submitQuestionEvaluate(String qid, String score, Brasaria_OpServiceCallBack cb) {
		JSONObject options = new JSONObject();
		try {
			options.put("qId", qid);
			options.put("score", score);
		} catch (Exception e) {
		}
		send("submitQuestionEvaluate", options, cb);
	}

	/**
	 * Common path for every request. The caller's fields are merged with the identity fields, so a
	 * caller key of the same name is overwritten. The callback must not be null; it is always
	 * called exactly once.
	 */
	private void send(final String interfaceId, final JSONObject options, final Brasaria_OpServiceCallBack cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject res = null;
				try {
					// The identity fields are read when the thread runs, not when the request was
					// queued.
					options.put("interfaceId", interfaceId);
					options.put("serviceId", Brasaria_Entry_Model.getInstance().localInitData.serviceId);
					options.put("channelId", Brasaria_Entry_Model.getInstance().localInitData.channelId);
					options.put("deviceGroupId", Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId);
					options.put("localeId", Brasaria_Entry_Model.getInstance().localInitData.localeId);
					options.put("userId", Brasaria_Entry_Model.getInstance().userInfo.getUserID());
					options.put("tokenId", Brasaria_Entry_Model.getInstance().userInfo.getUserToken());
					// The whole JSON is DES-encrypted with the string key and sent as jsonStr,
					// with SecretDK as dk.
					String req = DK_CreateSecret.EncryptByDESFromStringKey(options.toString(), Brasaria_Statics.SecretKey);
					String httpRes = new Brasaria_Go_Http(mContext).Get_HttpString(
							Brasaria_OpService_Entry.getInstance().getInitUrl() + "question.do",
							"jsonStr=" + req + "&dk=" + Brasaria_Statics.SecretDK, false, true, getHeader(), 0);
					// No response leaves res null, which is then reported as a failure.
					if (httpRes != null) {
						// A reply that fails to decrypt or parse is logged, and it also ends as a
						// failure.
						res = new JSONObject(DK_CreateSecret.DecryptByDESFromStringKey(httpRes, Brasaria_Statics.SecretKey));
					}
				} catch (Exception e) {
					Logs.e("info", "Brasaria_OpService_Net " + interfaceId + " e = " + e);
				}
				// Failure callbacks always get a non-null object; an empty one means no usable
				// reply.
				final JSONObject result = res != null ? res : new JSONObject();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Only a status of exactly "0" succeeds; a missing status gives "" and
						// fails.
						if ("0".equals(result.optString("status"))) {
							cb.Brasaria_Success(result);
						} else {
							cb.Brasaria_Fail(result);
						}
					}
				});
			}
		}).start();
	}
}
