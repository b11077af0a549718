/*
 * Presenter for the drafting and approval screen: each request method sends one call through
 * Api.getService() and hands the outcome to the bound DraftingUpActivity. Each call runs through
 * the same three compose steps (the API transformer, the scheduler, then binding to the view's
 * lifecycle) and subscribes with an ApiSubscriber. Its onNext treats a code of 0 as success and
 * routes the payload to a view method. Payloads go to initDefautData for form data,
 * doFinishSuccess for finished actions, show* methods for picker lists and set* methods for
 * resolved labels. The class holds no fields of its own, so the view returned by getV() is the
 * only shared state, and getHolidayConfig writes to preferences instead of calling the view on
 * success.
 */
package com.elritia.cloud.beijing.present.oa;

import android.content.Context;
import android.text.Html;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.mvp.XPresent;
import cn.droidlover.xdroidmvp.net.ApiSubscriber;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.net.XApi;

import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.net.Api;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.oa.DraftingUpActivity;
import com.elritia.cloud.beijing.utils.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Presenter bound to DraftingUpActivity, so getV() returns that activity and every callback below
 * calls its methods directly.
 */
public class DraftingUpPresent extends XPresent<DraftingUpActivity> {

	/**
	 * Hands the activity to XPresent, which makes it available through getV().
	 */
	public DraftingUpPresent(DraftingUpActivity v) {
		super(v);

	}

	/**
	 * 查询可用流程 重新初始化流程的默认数据的接口
	 */
	public void initProgress(HashMap<String, String> para) {

		// Sends the caller's parameter map unchanged and passes the whole response map to
		// initDefautData on success.
		Api.getService().initProgess(para)
				.compose(XApi.<IndexModel<HashMap<String, Object>>> getApiTransformer())
				.compose(XApi.<IndexModel<HashMap<String, Object>>> getScheduler())
				.compose(getV().<IndexModel<HashMap<String, Object>>> bindToLifecycle())
				.subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

					@Override
					public void onNext(IndexModel<HashMap<String, Object>> ds) {
						// A code of 0 marks success. Any other code shows the server's own
						// message, and a transport failure in onFail shows the error's message
						// instead.
						if (ds.getCode() == 0) {
							getV().initDefautData(ds.getData());

						} else {
							getV().showAlert(ds.getMsg());
						}

					}

					@Override
					protected void onFail(NetError error) {
						getV().showAlert(error.getMessage());
					}
				});
	}

	/**
	 * 提交待办任务
	 */
	public void toCompleteTask(HashMap<String, String> para) {

		// Unlike completeTask, a successful submit here does not finish the screen: it feeds the
		// returned map back into initDefautData like the loading calls.
		Api.getService().toCompleteTask(para)
				.compose(XApi.<IndexModel<HashMap<String, Object>>> getApiTransformer())
				.compose(XApi.<IndexModel<HashMap<String, Object>>> getScheduler())
				.compose(getV().<IndexModel<HashMap<String, Object>>> bindToLifecycle())
				.subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

					@Override
					public void onNext(IndexModel<HashMap<String, Object>> ds) {
						if (ds.getCode() == 0) {
							// Logs the returned map before the view consumes it.
							XLog.e(ds.getData().toString());
							getV().initDefautData(ds.getData());

						} else {
							getV().showAlert(ds.getMsg());
						}

					}

					@Override
					protected void onFail(NetError error) {
						getV().showAlert(error.getMessage());
					}
				});
	}

	/**
	 * 编辑待办任务
	 */
	public void toEditProc(HashMap<String, String> para) {

		// Same flow as initProgress against the edit endpoint. The response refills the form
		// through initDefautData, so the view cannot tell which of these loading calls produced
		// the data.
		Api.getService().toEditProc(para)
				.compose(XApi.<IndexModel<HashMap<String, Object>>> getApiTransformer())
				.compose(XApi.<IndexModel<HashMap<String, Object>>> getScheduler())
				.compose(getV().<IndexModel<HashMap<String, Object>>> bindToLifecycle())
				.subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

					@Override
					public void onNext(IndexModel<HashMap<String, Object>> ds) {
						if (ds.getCode() == 0) {
							getV().initDefautData(ds.getData());

						} else {
							getV().showAlert(ds.getMsg());
						}

					}

					@Override
					protected void onFail(NetError error) {
						getV().showAlert(error.getMessage());
					}
				});
	}

	/**
	 * 待办任务催促
	 */
	public void taskUrge(HashMap<String, String> para) {

		// A successful urge passes only the server message to doFinishSuccess, and the response
		// data is ignored.
		Api.getService().taskUrge(para)
				.compose(XApi.<IndexModel<HashMap<String, Object>>> getApiTransformer())
				.compose(XApi.<IndexModel<HashMap<String, Object>>> getScheduler())
				.compose(getV().<IndexModel<HashMap<String, Object>>> bindToLifecycle())
				.subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

					@Override
					public void onNext(IndexModel<HashMap<String, Object>> ds) {
						if (ds.getCode() == 0) {
							getV().doFinishSuccess(ds.getMsg());

						} else {
							getV().showAlert(ds.getMsg());
						}

					}

					@Override
					protected void onFail(NetError error) {
						getV().showAlert(error.getMessage());
					}
				});
	}

	/**
	 * 重新编辑获取待办任务的审批信息
	 */
	public void getProcRecordData(HashMap<String, String> para) {

		// Loads approval records for re-editing through the same initDefautData path as the other
		// loading calls.
		Api.getService().getProcRecordData(para)
				.compose(XApi.<IndexModel<HashMap<String, Object>>> getApiTransformer())
				.compose(XApi.<IndexModel<HashMap<String, Object>>> getScheduler())
				.compose(getV().<IndexModel<HashMap<String, Object>>> bindToLifecycle())
				.subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

					@Override
					public void onNext(IndexModel<HashMap<String, Object>> ds) {
						if (ds.getCode() == 0) {
							getV().initDefautData(ds.getData());

						} else {
							getV().showAlert(ds.getMsg());
						}

					}

					@Override
					protected void onFail(NetError error) {
						getV().showAlert(error.getMessage());
					}
				});
	}

	/**
	 * 紧急程度
	 */
	public void getUrgrencyDegreeType() {
		// Fetches the "urgency_degree" dictionary list, the same one getUrgrencyDegreeName uses
		// for label lookups. A transport failure shows fixed text rather than the error message.
		Api.getService().getDictType("urgency_degree")
				.compose(XApi.<ResListModel<List<HashMap<String, Object>>>> getApiTransformer())
				.compose(XApi.<ResListModel<List<HashMap<String, Object>>>> getScheduler())
				.compose(getV().<ResListModel<List<HashMap<String, Object>>>> bindToLifecycle())
				.subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
					@Override
					protected void onFail(NetError error) {
						getV().showAlert("获取紧急程度失败");
					}

					@Override
					public void onNext(ResListModel<List<HashMap<String, Object>>> ds) {
						if (ds.getCode() == 0) {
							List<HashMap<String, Object>> data = ds.getData();
							// A null or empty list is reported as an alert instead of opening an
							// empty picker, so showUrgencyDegreeType always receives at least one
							// entry.
							if (data != null && data.size() > 0) {
								getV().showUrgencyDegreeType(data);
							} else {
								getV().showAlert("获取紧急程度为空");
							}

						} else {
							getV().showAlert("获取紧急程度失败");
						}
					}
				});
	}

	/**
	 * 来文方式
	 */
	public void getDocumentType() {
		// Same pattern as getUrgrencyDegreeType for the "document_type" dictionary, with its own
		// alert texts.
		Api.getService().getDictType("document_type")
				.compose(XApi.<ResListModel<List<HashMap<String, Object>>>> getApiTransformer())
				.compose(XApi.<ResListModel<List<HashMap<String, Object>>>> getScheduler())
				.compose(getV().<ResListModel<List<HashMap<String, Object>>>> bindToLifecycle())
				.subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
					@Override
					protected void onFail(NetError error) {
						getV().showAlert("获取来文方式失败");
					}

					@Override
					public void onNext(ResListModel<List<HashMap<String, Object>>> ds) {
						if (ds.getCode() == 0) {
							List<HashMap<String, Object>> data = ds.getData();
							if (data != null && data.size() > 0) {
								getV().showDocumentType(data);
							} else {
								getV().showAlert("获取来文方式为空");
							}

						} else {
							getV().showAlert("获取来文方式失败");
						}
					}
				});
	}

	/**
	 * 启动流程实例
	 */
	public void startProcessInstance(HashMap<String, String> para) {

		// Starting a process finishes the screen through doFinishSuccess with the server message
		// when the code is 0.
		Api.getService().startProcessInstance(para)
				.compose(XApi.<IndexModel<HashMap<String, Object>>> getApiTransformer())
				.compose(XApi.<IndexModel<HashMap<String, Object>>> getScheduler())
				.compose(getV().<IndexModel<HashMap<String, Object>>> bindToLifecycle())
				.subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

					@Override
					public void onNext(IndexModel<HashMap<String, Object>> ds) {
						if (ds.getCode() == 0) {
							getV().doFinishSuccess(ds.getMsg());

						} else {
							// The error message is parsed as HTML and flattened to plain text, so
							// any markup the server sends is stripped before it appears in the
							// alert.
							getV().showAlert(Html.fromHtml(ds.getMsg()).toString());
						}

					}

					@Override
					protected void onFail(NetError error) {
						getV().showAlert(error.getMessage());
					}
				});
	}

	/**
	 * 获取节假日配置
	 */
	public void getHolidayConfig(String year) {

		// Passes the year string straight to the endpoint.
		Api.getService().getHolidayConfig(year)
				.compose(XApi.<IndexModel<HashMap<String, Object>>> getApiTransformer())
				.compose(XApi.<IndexModel<HashMap<String, Object>>> getScheduler())
				.compose(getV().<IndexModel<HashMap<String, Object>>> bindToLifecycle())
				.subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

					@Override
					public void onNext(IndexModel<HashMap<String, Object>> ds) {
						if (ds.getCode() == 0) {
							// Reads four string entries from the response map by key and casts
							// each to String, so a non-string value there would throw
							// ClassCastException.
							String jjr = (String) ds.getData().get("jjr");
							String txr = (String) ds.getData().get("txr");
							String nextJjr = (String) ds.getData().get("nextJjr");
							String nextTxr = (String) ds.getData().get("nextTxr");
							// Persists the four values under fixed preference keys and makes no
							// view callback on success. The cast to Context relies on the view
							// being an activity.
							AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_JJR", jjr);
							AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTJJR", nextJjr);
							AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_TXR", txr);
							AppSetting.Initial((Context) getV()).setStringPreferences("HOLIDAYCONFIG_NEXTTXR", nextTxr);

						} else {
							getV().showAlert(ds.getMsg());
						}

					}

					@Override
					protected void onFail(NetError error) {
						getV().showAlert(error.getMessage());
					}
				});
	}

	/**
	 * 完成任务
	 */
	public void completeTask(HashMap<String, String> map) {

		// Completing a task finishes the screen with the server message on success. rejectProcess,
		// callBackProcess and stopProcess follow the identical shape and differ only in the
		// endpoint called.
		Api.getService().completeTask(map)
				.compose(XApi.<IndexModel<HashMap<String, Object>>> getApiTransformer())
				.compose(XApi.<IndexModel<HashMap<String, Object>>> getScheduler())
				.compose(getV().<IndexModel<HashMap<String, Object>>> bindToLifecycle())
				.subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

					@Override
					public void onNext(IndexModel<HashMap<String, Object>> ds) {
						if (ds.getCode() == 0) {
							getV().doFinishSuccess(ds.getMsg());

						} else {
							getV().showAlert(ds.getMsg());
						}

					}

					@Override
					protected void onFail(NetError error) {
						getV().showAlert(error.getMessage());
					}
				});
	}

	/**
	 * 拒绝
	 */
	public void rejectProcess(HashMap<String, String> map) {

		// Same flow as completeTask against the reject endpoint.
		Api.getService().rejectProcess(map)
				.compose(XApi.<IndexModel<HashMap<String, Object>>> getApiTransformer())
				.compose(XApi.<IndexModel<HashMap<String, Object>>> getScheduler())
				.compose(getV().<IndexModel<HashMap<String, Object>>> bindToLifecycle())
				.subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

					@Override
					public void onNext(IndexModel<HashMap<String, Object>> ds) {
						if (ds.getCode() == 0) {
							getV().doFinishSuccess(ds.getMsg());

						} else {
							getV().showAlert(ds.getMsg());
						}

					}

					@Override
					protected void onFail(NetError error) {
						getV().showAlert(error.getMessage());
					}
				});
	}

	/**
	 * 退回
	 */
	public void callBackProcess(HashMap<String, String> map) {

		// Same flow as completeTask against the send-back endpoint.
		Api.getService().callBackProcess(map)
				.compose(XApi.<IndexModel<HashMap<String, Object>>> getApiTransformer())
				.compose(XApi.<IndexModel<HashMap<String, Object>>> getScheduler())
				.compose(getV().<IndexModel<HashMap<String, Object>>> bindToLifecycle())
				.subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {

					@Override
					public void onNext(IndexModel<HashMap<String, Object>> ds) {
						if (ds.getCode() == 0) {
							getV().doFinishSuccess(ds.getMsg());

						} else {
							getV().showAlert(ds.getMsg());
						}

					}

					@Override
					protected void onFail(NetError error) {
						getV().showAlert(error.getMessage());
					}
				});
	}

	/**
	 * 停止
	 */
	public void stopProcess(HashMap<String, String> map) {

		// Same flow as completeTask against the stop endpoint.
		Api.getService().stopProcess(map)
				.compose(XApi.<IndexModel<HashMap<String, Object>>> getApiTransformer())
				.compose(XApi.<IndexModel<HashMap<String, Object>>> getScheduler())
				.compose(getV().<IndexModel<HashMap<String, Object>>> bindToLifecycle())
				.subscribe(new ApiSubscriber<IndexModel<HashMap<String, Object>>>() {
					@Override
					public void onNext(IndexModel<HashMap<String, Object>> ds) {
						if (ds.getCode() == 0) {
							getV().doFinishSuccess(ds.getMsg());

						} else {
							getV().showAlert(ds.getMsg());
						}

					}

					@Override
					protected void onFail(NetError error) {
						getV().showAlert(error.getMessage());
					}
				});
	}

	/**
	 * Resolves an urgency value to a "label#value" string by scanning the "urgency_degree" list.
	 * For example, value "2" whose entry is labelled "High" yields "High#2". A transport failure
	 * yields "未知#0" whatever value was passed, and if no entry matches, setUrgrencyDegreeName is
	 * never called.
	 */
	public void getUrgrencyDegreeName(final String urgency) {

		Api.getService().getDictType("urgency_degree")
				.compose(XApi.<ResListModel<List<HashMap<String, Object>>>> getApiTransformer())
				.compose(XApi.<ResListModel<List<HashMap<String, Object>>>> getScheduler())
				.compose(getV().<ResListModel<List<HashMap<String, Object>>>> bindToLifecycle())
				.subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
					@Override
					protected void onFail(NetError error) {
						getV().setUrgrencyDegreeName("未知#0");
					}

					@Override
					public void onNext(ResListModel<List<HashMap<String, Object>>> ds) {
						if (ds.getCode() == 0) {
							List<HashMap<String, Object>> data = ds.getData();
							if (data != null && data.size() > 0) {
								for (int i = 0; i < data.size(); i++) {
									// String.equals only matches when the entry's "value" is a
									// String with the same text, so an entry holding a number
									// never matches. The loop does not break, so with duplicate
									// values the setter is called for each match and the last one
									// wins.
									if (urgency.equals(data.get(i).get("value"))) {
										getV().setUrgrencyDegreeName(
												data.get(i).get("label").toString() + "#" + urgency);
										XLog.e("p-->设置紧急类型--" + data.get(i).get("label").toString() + "#" + urgency);
									}
								}

							} else {
								getV().showAlert("获取紧急程度为空");
							}

						} else {
							getV().showAlert("获取紧急程度失败");
						}
					}
				});
	}

	/**
	 * Loads the "redhead_type" list and passes it to showHtwj whether it is null, empty or filled.
	 * A non-zero code produces no callback at all.
	 */
	public void getHtwj() {
		Api.getService().getDictType("redhead_type")
				.compose(XApi.<ResListModel<List<HashMap<String, Object>>>> getApiTransformer())
				.compose(XApi.<ResListModel<List<HashMap<String, Object>>>> getScheduler())
				.compose(getV().<ResListModel<List<HashMap<String, Object>>>> bindToLifecycle())
				.subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
					@Override
					protected void onFail(NetError error) {
						getV().showAlert(error.getMessage());
					}

					@Override
					public void onNext(ResListModel<List<HashMap<String, Object>>> ds) {
						if (ds.getCode() == 0) {
							List<HashMap<String, Object>> data = ds.getData();

							getV().showHtwj(data);

						}
					}
				});
	}

	/**
	 * Resolves a red-head type value to "label#value" like getUrgrencyDegreeName. On transport
	 * failure it keeps the passed value, for example "未知#3" for type "3", instead of "#0".
	 */
	public void getHtwjType(final String type) {

		Api.getService().getDictType("redhead_type")
				.compose(XApi.<ResListModel<List<HashMap<String, Object>>>> getApiTransformer())
				.compose(XApi.<ResListModel<List<HashMap<String, Object>>>> getScheduler())
				.compose(getV().<ResListModel<List<HashMap<String, Object>>>> bindToLifecycle())
				.subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
					@Override
					protected void onFail(NetError error) {
						getV().setHtlxName("未知#" + type);
					}

					@Override
					public void onNext(ResListModel<List<HashMap<String, Object>>> ds) {
						// A non-zero code leaves the view untouched: there is no alert and no name
						// is set.
						if (ds.getCode() == 0) {
							List<HashMap<String, Object>> data = ds.getData();
							if (data != null && data.size() > 0) {
								for (int i = 0; i < data.size(); i++) {
									if (type.equals(data.get(i).get("value"))) {
										getV().setHtlxName(data.get(i).get("label").toString() + "#" + type);
										XLog.e("p-->设置公文类型--" + data.get(i).get("label").toString() + "#" + type);
									}
								}

							} else {
								getV().showAlert("获取来文方式为空");
							}

						} 
					}
				});
	}

	/**
	 * Resolves a document-type value to "label#value" from the "document_type" list, with "未知#0"
	 * on transport failure and no callback when nothing matches.
	 */
	public void getDocumentName(final String document) {

		Api.getService().getDictType("document_type")
				.compose(XApi.<ResListModel<List<HashMap<String, Object>>>> getApiTransformer())
				.compose(XApi.<ResListModel<List<HashMap<String, Object>>>> getScheduler())
				.compose(getV().<ResListModel<List<HashMap<String, Object>>>> bindToLifecycle())
				.subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
					@Override
					protected void onFail(NetError error) {
						getV().setDocumentName("未知#0");
					}

					@Override
					public void onNext(ResListModel<List<HashMap<String, Object>>> ds) {
						if (ds.getCode() == 0) {
							List<HashMap<String, Object>> data = ds.getData();
							if (data != null && data.size() > 0) {
								for (int i = 0; i < data.size(); i++) {
									if (document.equals(data.get(i).get("value"))) {
										getV().setDocumentName(data.get(i).get("label").toString() + "#" + document);
										XLog.e("p-->设置公文类型--" + data.get(i).get("label").toString() + "#" + document);
									}
								}

							} else {
								getV().showAlert("获取来文方式为空");
							}

						} else {
							getV().showAlert("获取来文方式失败");
						}
					}
				});
	}


	/**
	 * Every non-success path (transport failure, non-zero code, or a null or empty list) sets the
	 * department name to "未知". Only a non-empty list reaches setDeptList.
	 */
	public void getDeptInfo(String userId) {
		Api.getService().getDeptType(userId)
				.compose(XApi.<ResListModel<List<HashMap<String, Object>>>> getApiTransformer())
				.compose(XApi.<ResListModel<List<HashMap<String, Object>>>> getScheduler())
				.compose(getV().<ResListModel<List<HashMap<String, Object>>>> bindToLifecycle())
				.subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
					@Override
					protected void onFail(NetError error) {
						getV().setDeptName("未知");
					}

					@Override
					public void onNext(ResListModel<List<HashMap<String, Object>>> ds) {
						if (ds.getCode() == 0) {
							List<HashMap<String, Object>> data = ds.getData();
							if (data != null && data.size() > 0) {
								getV().setDeptList(ds.getData());
							} else {
								getV().setDeptName("未知");
							}
						} else {
							getV().setDeptName("未知");
						}
					}
				});
	}

	/**
	 * 根据逗号分隔的用户id在用户列表中查找对应的姓名
	 */
	public void getNextUserName(String userIds) {
		// Splits on commas without trimming, so "12,34" gives ["12","34"], but "12, 34" gives "
		// 34", which matches no formatted id.
		final String[] userIdString = userIds.split(",");

		// Requests the first page with a page size of 1000 and blank filters. Only users in that
		// one response are searched.
		HashMap<String, String> para = new HashMap<>();
		para.put("userName", "");
		para.put("name", "");
		para.put("mobile", "");
		para.put("pageSize", "1000");
		para.put("pageNumber", "1");

		Api.getService().getListUserInfo(para)
				.compose(XApi.<ResListModel<List<HashMap<String, Object>>>> getApiTransformer())
				.compose(XApi.<ResListModel<List<HashMap<String, Object>>>> getScheduler())
				.compose(getV().<ResListModel<List<HashMap<String, Object>>>> bindToLifecycle())
				.subscribe(new ApiSubscriber<ResListModel<List<HashMap<String, Object>>>>() {
					@Override
					protected void onFail(NetError error) {
						getV().showAlert(error.getMessage());
					}

					@Override
					public void onNext(ResListModel<List<HashMap<String, Object>>> userList) {
						if (userList.getCode() == 0) {
							// With a total of 0, showSelectedUser is never called.
							if (userList.getTotal() > 0) {
								ArrayList<String> selectedUserList = new ArrayList<>();
								// Names are collected in the order of the user list, not the order
								// of the ids. Users [A id 34, B id 12] with ids "12,34" give [A,
								// B], and an id repeated in the input adds its name twice.
								for (int i = 0; i < userList.getData().size(); i++) {
									for (int j = 0; j < userIdString.length; j++) {
										// DecimalFormat("0") prints the numeric id without a
										// fraction, so 12.0 becomes "12" and can be compared with
										// the split strings. The id value must be a Number or
										// format throws IllegalArgumentException.
										if (new DecimalFormat("0").format(userList.getData().get(i).get("id")).toString()
												.equals(userIdString[j])) {
											// Uses the display name when present and falls back to
											// the login userName when the name is empty.
											if (Tools.isEmpty("" + userList.getData().get(i).get("name"))) {
												selectedUserList.add(userList.getData().get(i).get("userName").toString());
											} else {
												selectedUserList.add("" + userList.getData().get(i).get("name"));
											}
										}
									}
								}
								// The list is shown even when no id matched, in which case it is
								// empty.
								getV().showSelectedUser(selectedUserList);

							}
						} else {
							// A non-zero code shows a fixed message rather than the server's.
							getV().showAlert("请求错误！");
						}
					}
				});
	}
}
