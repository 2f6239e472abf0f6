package com.cyverex.kakao;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.kakao.Kakao;

import org.json.JSONObject;

/**
 * Kakao's friends and messages; everything else runs on the base service's behaviour.
 */
public class KakaoService extends PlatformService {
	private Kakao kakao = new Kakao();

	/** 3002: code 0 with the friend list, else the SDK's status with its message. */
	public String getFriends(JSONObject data, ActionListener listener) {
		kakao.friends(answer(3002, listener));
		return "";
	}

	/** 3003: data "receiver" and "message". */
	public String sendMessage(JSONObject data, ActionListener listener) {
		kakao.sendMessage(data.optString("receiver"), data.optString("message"), answer(3003, listener));
		return "";
	}

	/** 3004: data "receiver", "templateid" and "metainfo". */
	public String sendLinkMessage(JSONObject data, ActionListener listener) {
		kakao.sendLinkMessage(data.optString("receiver"), data.optString("templateid"), data.optJSONObject("metainfo"), answer(3004, listener));
		return "";
	}

	private Kakao.ResponseHandler answer(final int actionType, final ActionListener listener) {
		return new Kakao.ResponseHandler() {
			@Override
			public void onComplete(JSONObject result) {
				GameAPI.outputResponse(actionType, formatCppData(0, result), listener);
			}

			@Override
			public void onError(int status, String message) {
				GameAPI.outputResponse(actionType, formatCppData(status, message), listener);
			}
		};
	}
}
