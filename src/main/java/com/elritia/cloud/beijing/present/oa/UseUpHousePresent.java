/*
 * Presenter for UseUpHouseActivity that sends the screen's workflow, department, room and holiday
 * requests and routes each reply back to the activity. Every method builds the same chain:
 * Api.getService() makes the call, XApi's transformer and scheduler are applied, and the
 * subscription is bound to the activity's lifecycle. A reply counts as success only when its code
 * is 0. Loaders pass data maps to initDefautData. Workflow actions call doFinishSuccess on
 * success, and other failures mostly end in showAlert. The presenter holds no state of its own
 * beyond the view reached through getV().
 */
package com.elritia.cloud.beijing.present.oa;

import android.content.Context;
import android.text.Html;

import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.oa.UseUpHouseActivity;

import java.util.HashMap;
import java.util.List;

public class UseUpHousePresent extends XPresent<UseUpHouseActivity> {

	/**
	 * The activity passed in here is the view that every getV() call below reaches, so it must be
	 * the live UseUpHouseActivity.
	 */
	public UseUpHousePresent(UseUpHouseActivity v) {
		super(v);

	}


	public void toEditProc(HashMap<String, String> body) {
		// First compose applies XApi's response handling, second applies XApi's threading, third
		// ties the subscription to the activity lifecycle so these callbacks stop once the
		// activity is torn down; the same three steps repeat in every method.
		Api.getService().toEditProc(body)
				 .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
				.compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
				.compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
				.subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
					@Override
					public void onNext(IndexModel<HashMap<String, Object>> model) {

						// Code 0 is the only success value; any other code sends the server's
						// message straight to an alert.
						if(model.getCode() == 0){

							// The same initDefautData callback receives the data of toEditProc,
							// initProgress, toCompleteTask and getProcRecordData, so the activity
							// cannot tell from the call which request answered, and overlapping
							// calls land in whatever order they complete.
							getV().initDefautData(model.getData());
						}else {
							getV().showAlert(model.getMsg());
						}

					}
					@Override
					protected void onFail(NetError error) {
						// Network and transformer failures arrive here as a NetError, whose
						// message is shown as is.
						getV().showAlert(error.getMessage());
					}
				});
	}

	public void initProgress(HashMap<String, String> body) {
		// Identical handling to toEditProc; only the endpoint differs, so the data map replaces
		// whatever the form last loaded.
		Api.getService().initProgess(body)
				 .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
				.compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
				.compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
				.subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
					@Override
					public void onNext(IndexModel<HashMap<String, Object>> model) {

						if (model.getCode() == 0) {

							getV().initDefautData(model.getData());
						} else {
							getV().showAlert(model.getMsg());
						}

					}

					@Override
					protected void onFail(NetError error) {
						getV().showAlert(error.getMessage());
					}
				});
	}


	public void toCompleteTask(HashMap<String, String> body) {
		// Loads data into the form through initDefautData and does not finish the screen, unlike
		// completeTask further down.
		Api.getService().toCompleteTask(body)
				 .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
				.compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
				.compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
				.subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
					@Override
					public void onNext(IndexModel<HashMap<String, Object>> model) {

						if(model.getCode() == 0){

							getV().initDefautData(model.getData());
						}else {
							getV().showAlert(model.getMsg());
						}

					}
					@Override
					protected void onFail(NetError error) {
						getV().showAlert(error.getMessage());
					}
				});
	}


	public void getProcRecordData(HashMap<String, String> body) {
		// Record data also goes through initDefautData, not a separate setter.
		Api.getService().getProcRecordData(body)
				 .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
				.compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
				.compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
				.subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
					@Override
					public void onNext(IndexModel<HashMap<String, Object>> model) {

						if(model.getCode() == 0){

							getV().initDefautData(model.getData());
						}else {
							getV().showAlert(model.getMsg());
						}

					}
					@Override
					protected void onFail(NetError error) {
						getV().showAlert(error.getMessage());
					}
				});
	}



	/**
	 * Fetches the whole "v_sys_department" dictionary and matches deptId against it here. Every
	 * failure path, whether an error code, an empty list or a network error, ends in "未知".
	 */
	public void getDept(String deptId) {
		// The dictionary type is fixed, so every call downloads the full department list whatever
		// deptId is.
		Api.getService().getDictType("v_sys_department")
				.compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
				.compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
				.compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
				.subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
					@Override
					public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
						if (model.getCode() == 0) {
							List<HashMap<String, Object>> list = model.getData();
							if (list != null && list.size()>0) {
								for (int i=0;i<list.size();i++){
									// Comparison is on the string form of "value"; for list values
									// "3","7" and deptId "7", the first pass sets "未知" and the
									// second sets the label of entry "7", then the loop stops.
									if(list.get(i).get("value").toString().equals(deptId)){
										getV().setDeptName(list.get(i).get("label").toString());
										// Stopping here keeps the matched label from being
										// overwritten by the else branch on later entries.
										break;
									}else {
										// Runs for each non-matching entry, so with no match the
										// name ends as "未知" after list.size() calls.
										getV().setDeptName("未知");
									}
								}
							}else {
								getV().setDeptName("未知");
							}
						} else {
							getV().setDeptName("未知");
						}
					}
					@Override
					protected void onFail(NetError error) {
						getV().setDeptName("未知");
					}
				});
	}


	public void startProcessInstance(HashMap<String, String> body) {
		Api.getService().startProcessInstance(body)
				 .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
				.compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
				.compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
				.subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
					@Override
					public void onNext(IndexModel<HashMap<String, Object>> model) {

						if(model.getCode() == 0){
							// Success hands the server message to doFinishSuccess, which the five
							// workflow actions here all share.
							getV().doFinishSuccess(model.getMsg());
						}else {
							// Only this method runs the error message through Html.fromHtml and
							// toString, turning HTML markup from the server into plain text before
							// the alert.
							getV().showAlert(Html.fromHtml(model.getMsg()).toString());
						}

					}
					@Override
					protected void onFail(NetError error) {
						getV().showAlert(error.getMessage());
					}
				});
	}

	public void getHolidayConfig(String year) {
		Api.getService().getHolidayConfig(year)
				 .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
				.compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
				.compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
				.subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
					@Override
					public void onNext(IndexModel<HashMap<String, Object>> model) {

						if(model.getCode() == 0){
							// Each field is cast to String, so the server must send these four
							// entries as strings or null; any other type throws ClassCastException
							// here.
							String jjr =(String) model.getData().get("jjr");
							String txr =(String) model.getData().get("txr");
							String nextJjr =(String) model.getData().get("nextJjr");
							String nextTxr =(String) model.getData().get("nextTxr");
							// The view is cast to Context, relying on the activity being one; the
							// four values are stored under fixed HOLIDAYCONFIG_* keys and nothing
							// is shown to the user on success.
							AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_JJR",jjr);
							AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR",nextJjr);
							AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_TXR",txr);
							AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR",nextTxr);
						}else {
							// Only the error code path and onFail reach the view; a successful
							// save is silent.
							getV().showAlert(model.getMsg());
						}

					}
					@Override
					protected void onFail(NetError error) {
						getV().showAlert(error.getMessage());
					}
				});
	}




	public void getDeptInfo(String userId) {
		// The argument is a user id, sent to getDeptType, and the result is a list rather than a
		// single department.
		Api.getService().getDeptType(userId)
				.compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
				.compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
				.compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
				.subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
					@Override
					public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
						if (model.getCode() == 0) {
							List<HashMap<String, Object>> list = model.getData();
							if (list != null && list.size()>0) {

								// Only a non-empty list reaches setDeptList; the original
								// model.getData() is passed, which is the same list checked above.
								getV().setDeptList(model.getData());
							}else {
								// Empty or failed lookups reuse the department-name fallback "未知"
								// instead of calling setDeptList, so the list setter never sees an
								// empty list.
								getV().setDeptName("未知");
							}
						} else {
							getV().setDeptName("未知");
						}
					}
					@Override
					protected void onFail(NetError error) {
						getV().setDeptName("未知");
					}
				});
	}

	/**
	 * Failure and empty results show an alert, not the room list, so setRoomList
	 * only ever receives a non-empty list.
	 */
	public void getRoomManageList() {
		Api.getService().getRoomManageList()
				.compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getApiTransformer())
				.compose(XApi.<ResListModel<List<HashMap<String, Object>>>>getScheduler())
				.compose(getV().<ResListModel<List<HashMap<String, Object>>>>bindToLifecycle())
				.subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
					@Override
					public void onNext(ResListModel<List<HashMap<String, Object>>> model) {
						if (model.getCode() == 0) {
							List<HashMap<String, Object>> list = model.getData();
							if (list != null && list.size()>0) {

								getV().setRoomList(model.getData());
							}else {
								// A successful but empty reply is reported with its own message,
								// separate from server error messages.
								getV().showAlert("获取房间列表为空");
							}
						} else {
							getV().showAlert(model.getMsg());
						}
					}
					@Override
					protected void onFail(NetError error) {
						getV().showAlert(error.getMessage());
					}
				});
	}


	/**
	 * Finishes through doFinishSuccess on code 0, unlike toCompleteTask, which only reloads form
	 * data.
	 */
	public void completeTask(HashMap<String, String> body) {
		Api.getService().completeTask(body)
				 .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
				.compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
				.compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
				.subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
					@Override
					public void onNext(IndexModel<HashMap<String, Object>> model) {

						if(model.getCode() == 0){
							getV().doFinishSuccess(model.getMsg());
						}else {
							getV().showAlert(model.getMsg());
						}

					}
					@Override
					protected void onFail(NetError error) {
						getV().showAlert(error.getMessage());
					}
				});
	}

	public void stopProcess(HashMap<String, String> body) {
		// stopProcess, callBackProcess and rejectProcess share completeTask's handling exactly and
		// differ only in the endpoint called.
		Api.getService().stopProcess(body)
				 .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
				.compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
				.compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
				.subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
					@Override
					public void onNext(IndexModel<HashMap<String, Object>> model) {

						if(model.getCode() == 0){
							getV().doFinishSuccess(model.getMsg());
						}else {
							getV().showAlert(model.getMsg());
						}

					}
					@Override
					protected void onFail(NetError error) {
						getV().showAlert(error.getMessage());
					}
				});
	}

	public void callBackProcess(HashMap<String, String> body) {
		// Same success and failure routing as stopProcess; the body map is passed to the service
		// unchanged.
		Api.getService().callBackProcess(body)
				 .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
				.compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
				.compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
				.subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
					@Override
					public void onNext(IndexModel<HashMap<String, Object>> model) {

						if(model.getCode() == 0){
							getV().doFinishSuccess(model.getMsg());
						}else {
							getV().showAlert(model.getMsg());
						}

					}
					@Override
					protected void onFail(NetError error) {
						getV().showAlert(error.getMessage());
					}
				});
	}

	public void rejectProcess(HashMap<String, String> body) {
		// Rejection errors are shown raw, without the HTML conversion used in
		// startProcessInstance.
		Api.getService().rejectProcess(body)
				 .compose(XApi.<IndexModel<HashMap<String, Object>>>getApiTransformer())
				.compose(XApi.<IndexModel<HashMap<String, Object>>>getScheduler())
				.compose(getV().<IndexModel<HashMap<String, Object>>>bindToLifecycle())
				.subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
					@Override
					public void onNext(IndexModel<HashMap<String, Object>> model) {

						if(model.getCode() == 0){
							getV().doFinishSuccess(model.getMsg());
						}else {
							getV().showAlert(model.getMsg());
						}

					}
					@Override
					protected void onFail(NetError error) {
						getV().showAlert(error.getMessage());
					}
				});
	}
}
