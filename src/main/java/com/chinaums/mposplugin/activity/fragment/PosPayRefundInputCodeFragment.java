/*
 * Lets the user supply a refund authorization code, by typing it or by scanning it, and forwards
 * it to the refund order confirmation page. The TransactionInfo read from the fragment arguments
 * in onActivityCreated is carried along unchanged to the scanner and to the next page, and the
 * code itself is written into the same arguments bundle under refundCode. A text watcher limits
 * typing and toggles the confirm button, and submitRefundCode then requires 1 to 30 digits. The
 * back key, the software back path, the head back button and a cancelled scan each end the flow
 * with a cancel result passed to returnPayResult.
 */
package com.chinaums.mposplugin.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chinaums.dnyfrgm.base.BaseFragment;
import com.chinaums.dnyfrgm.fw.PageSwitcherConst;
import com.chinaums.mposplugin.Const;
import com.chinaums.mposplugin.R;
import com.chinaums.mposplugin.MposUtils;
import com.chinaums.mposplugin.app.MyApplication;
import com.chinaums.mposplugin.TransactionBundles;
import com.chinaums.mposplugin.AppConfig;
import com.chinaums.mposplugin.model.TransactionInfo;
import com.chinaums.mposplugin.model.param.ResponseParam;
import com.chinaums.mposplugin.view.ClearEditText;
import com.google.zxing.client.activity.LandscapeMipcaActivityCapture;
import com.google.zxing.client.activity.MipcaActivityCapture;

import org.apache.commons.lang3.StringUtils;

/**
 * 退款授权码输入界面
 */
public class PosPayRefundInputCodeFragment extends BaseFragment implements View.OnClickListener {

	private View backButton;
	private TextView headTitle;

	private View confirmButton;
	private View scanButton;
	/**
	 * Shared by startActivityForResult in onClick and the match in onActivityResult; changing one
	 * without the other means scan results are never handled.
	 */
	public final int scanRequestCode = 18;// 扫码返回码

	private ClearEditText authorityCodeInput;

	/**
	 * Taken from the arguments under TransactionInfo and passed on, never modified here, to the
	 * scanner intent and the confirmation page.
	 */
	private TransactionInfo transactionInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.umsmpospi_fragment_refund_code,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Assumes the caller stored a TransactionInfo under this key; a missing entry leaves the
		// field null, and null is then forwarded as is.
		transactionInfo = (TransactionInfo) arguments.get("TransactionInfo");

		// scanButton is assigned in initView, which has to run before this call, otherwise this
		// line throws NullPointerException.
		scanButton.setVisibility(View.VISIBLE);
	}

	@Override
	public String getHeadTitle() {
		return getResources().getString(R.string.umsmpospi_refund_code);
	}

	@Override
	public void initView(View rootView) {
		backButton = rootView.findViewById(R.id.head_back);
		if (backButton != null) {
			backButton.setOnClickListener(this);
		}

		headTitle = (TextView) rootView.findViewById(R.id.head_title);
		if (headTitle != null) {
			headTitle.setText(R.string.umsmpospi_refund_code);
		}

		authorityCodeInput = (ClearEditText) rootView.findViewById(R.id.cet_authority_code);

		scanButton = rootView.findViewById(R.id.toScan);
		scanButton.setOnClickListener(this);

		confirmButton = rootView.findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);

		refreshAppearance();
	}

	/**
	 * 为授权码输入框添加输入监听
	 */
	private void refreshAppearance() {
		addTextWatcher(authorityCodeInput);
	}

	/**
	 * 处理物理按键
	 */
	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is always consumed: the cancel result is returned and true stops any
			// further handling.
			return returnCancelResult();
		}
		return super.handleKeyEvent(keyCode, event);
	}

	/**
	 * 处理软件返回
	 */
	@Override
	public boolean handleBack() {
		return returnCancelResult();
	}

	/**
	 * 返回指定取消结果
	 *
	 * @return true
	 */
	private boolean returnCancelResult() {
		// The cancel result carries resultStatus cancel plus a JSON response tagged as a POS
		// refund with a business-error main code and the cancel-back sub code.
		Bundle result = new Bundle();
		result.putString("resultStatus", "cancel");
		result.putString(
				"resultInfo",
				MyApplication.getStringResource(R.string.umsmpospi_user_cancel_trans));

		ResponseParam response = new ResponseParam();
		response.sub_code_platform = Const.SUB_CODE_PLATFORM.APP.getCode();
		result.putString(
				"ums_response",
				TransactionBundles.buildResponseJson(Const.Transaction.UMS_TRADE_POS_REFUND,
						response, null, Const.MAIN.BUSNESS_ERROR.getCode(),
						Const.MAIN.BUSNESS_ERROR.getMsg(), Const.SUB.CANCEL_BACK.getCode(),
						MyApplication.getStringResource(R.string.umsmpospi_revokeSwipeCard)));

		returnPayResult(result);
		// Always true, so both back paths report the event as handled.
		return true;
	}

	private void addTextWatcher(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String idNo = s.toString();
				// The limit counts characters with spaces removed. Both the delete and the setText
				// below re-enter this watcher, so a pasted value of 33 digits is cut back one
				// character per pass until 30 remain.
				if (s.toString().replace(" ", "").length() > 30) {
					s.delete(s.length() - 1, s.length());
					int tempSelection = s.length();
					// Resetting the text moves the cursor, so it is put back at the end.
					authorityCodeInput.setText(s);
					authorityCodeInput.setSelection(tempSelection);
					idNo = s.toString();
				}

				// This check counts spaces, unlike the trim above: "123" enables the button, and
				// an empty field disables it.
				if (MposUtils.isNotEmpty(idNo) && idNo.length() >= 1 && MposUtils.isNotEmpty(idNo)
						&& idNo.length() <= 30) {
					confirmButton.setEnabled(true);
				} else {
					confirmButton.setEnabled(false);
				}
			}
		});

	}

	private void submitRefundCode() {
		// Final check before leaving the page: empty input, and anything other than 1 to 30 ASCII
		// digits, each show a hint and stay here, so "12 34" is rejected because of its space.
		String refundCode = authorityCodeInput.getText().toString();
		if (StringUtils.isEmpty(refundCode)) {
			showHint2(null, MyApplication.getStringResource(R.string.umsmpospi_refund_code_empty));
		} else if (!refundCode.matches("[0-9]{1,30}")) {
			showHint2(null, MyApplication.getStringResource(R.string.umsmpospi_refund_code_erro));
		} else {
			// The code and TransactionInfo go into this fragment's own arguments bundle, which is
			// handed whole to the confirmation page, so its other entries travel along too.
			arguments.putString("refundCode", refundCode);
			arguments.putParcelable("TransactionInfo", transactionInfo);
			openFragment("page_pos_pay_refund_order_confirm", arguments, PageSwitcherConst.AnimType.NONE);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == scanButton) {
			Intent intent = new Intent();
			// Tablets get the landscape capture activity and other devices the portrait one; both
			// receive the TransactionInfo.
			if (AppConfig.isPad == true) {
				intent.setClass(activity, LandscapeMipcaActivityCapture.class);
			} else {
				intent.setClass(activity, MipcaActivityCapture.class);
			}
			intent.putExtra("TransactionInfo", transactionInfo);
			startActivityForResult(intent, scanRequestCode);
		} else if (view == confirmButton) {
			submitRefundCode();
		} else if (view == backButton) {
			returnCancelResult();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		// A successful scan goes straight to the confirmation page without the digit check that
		// typed codes get; an empty scan result leaves the user on this page.
		if (requestCode == scanRequestCode && resultCode == Activity.RESULT_OK) {
			String refundcode = intent.getStringExtra("result");
			if (StringUtils.isNotEmpty(refundcode)) {
				arguments.putString("refundCode", refundcode);
				arguments.putParcelable("TransactionInfo", transactionInfo);
				openFragment("page_pos_pay_refund_order_confirm", arguments, PageSwitcherConst.AnimType.NONE);
			}
		} else if (requestCode == scanRequestCode && resultCode == Activity.RESULT_CANCELED) {
			// 返回指定应用扫码终止状态
			finishWithResponse(Const.SUB_CODE_PLATFORM.APP.getCode(), Const.MAIN.BUSNESS_ERROR.getCode(),
					Const.MAIN.BUSNESS_ERROR.getMsg(), Const.SUB.CANCEL_BACK.getCode(),
					getResources().getString(R.string.umsmpospi_user_cancel_trans));
		}
	}

	/**
	 * 封装返回参数，关闭当前界面
	 */
	private void finishWithResponse(String sub_code_platform,
			String main, String mainMsg, String sub, String resultDesc) {
		// A fresh local TransactionInfo with type 10 shadows the field, so the response is tagged
		// with that type instead of the incoming one.
		TransactionInfo transactionInfo = new TransactionInfo();
		transactionInfo.transactionType = 10;
		transactionInfo.resultDesc = resultDesc;

		Bundle result = new Bundle();
		ResponseParam response = new ResponseParam();
		response.sub_code_platform = sub_code_platform;

		String postParams = null;

		result.putString(
				"ums_response",
				TransactionBundles.buildResponseJson(
						Const.Transaction.parseTransaction(transactionInfo.transactionType),
						response, postParams, main, mainMsg, sub, resultDesc));

		// Only the main code decides the extra fields: business errors add the result-bundle
		// fields, network errors add the timeout status, and success or parameter errors keep just
		// the JSON. Here the only caller is the cancelled scan, which passes a business error.
		switch (Const.MAIN.parseMAIN(main)) {
			case SUCCESS:
			case PARAM_ERROR:
				break;
			case BUSNESS_ERROR:
				result = TransactionBundles.fillResultBundle(transactionInfo, result);
				break;
			case NETWORK_ERROR:
				result = TransactionBundles.fillTimeoutStatus(result,
						transactionInfo.transactionType, transactionInfo.resultDesc);
				break;
			default:
				break;
		}

		returnPayResult(result);
	}

}
