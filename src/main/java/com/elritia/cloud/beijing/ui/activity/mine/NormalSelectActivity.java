/*
 * Lets the user pick rows from a server-loaded list and hands the picks back to the screen that
 * started it, in a mode set by the "launchType" extra: "6" lists cars, "16" lists holiday records,
 * and "1", "2", "3", "5", "11", "13" and "14" list users. initData asks the presenter for
 * departments first. The department list arrives in initDeptName, which stores it and only then
 * runs initView to bind views, configure the mode and request the rows. The rows come back through
 * setNewData, which maps each one onto a CheckBean and builds a CheckAdapter. Ticks change through
 * itemChecked and the select-all box, and tv_next packs the checked rows into a result Intent and
 * finishes.
 */
package com.elritia.cloud.beijing.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.router.Router;

import com.gyf.barlibrary.ImmersionBar;
import com.elritia.cloud.beijing.R;
import com.elritia.cloud.beijing.adapter.mine.CheckAdapter;
import com.elritia.cloud.beijing.base.BaseActivity;
import com.elritia.cloud.beijing.model.CheckBean;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.present.mine.NormalSelectPresent;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.utils.ToastUtil;
import com.elritia.cloud.beijing.utils.Tools;
import com.elritia.cloud.beijing.widget.BottomDialog;
import com.elritia.cloud.beijing.widget.DateWheelView;
import com.elritia.cloud.beijing.widget.NormalProgressItem;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NormalSelectActivity extends BaseActivity<NormalSelectPresent> implements View.OnClickListener, CheckAdapter.CheckItemListener {
    private RecyclerView transactorRecyclerView;
    private CheckAdapter mCheckAdapter;
    private TextView tvBack, tvTitle, tvNext, params_1, params_2, params_3, btnSearch, params_4, btn_searchholiday, btn_reset;
    /**
     * Rows shown by the adapter, which itemChecked and select-all change in place. Stays null
     * until setNewData gets a non-empty result and is replaced wholesale on every later result.
     */
    private List<CheckBean> dataArray;
    /**
     * Mirrors the select-all checkbox. The select-all handler and itemChecked keep the two in
     * step.
     */
    private boolean isSelectAll;
    private CheckBox checkAllCb;
    /**
     * Mode string from the "launchType" extra. Every later branch calls equals on it, so initView
     * must run before any click or data callback.
     */
    private String LAUNCHER_TYPE;
    /**
     * In car mode this and the next three lists are replaced by intent extras. Each entry is read
     * as "label#value" by getResultName and getCarStatus.
     */
    private ArrayList<String> carTypeList = new ArrayList<>();
    private ArrayList<String> carBrandList = new ArrayList<>();
    private ArrayList<String> carColorList = new ArrayList<>();
    private ArrayList<String> carStatusList = new ArrayList<>();
    /**
     * Department rows keyed "value" (id) and "label" (name), looked up by getDeptName while user
     * rows are mapped.
     */
    private List<HashMap<String, Object>> deptNameData = new ArrayList<>();
    private LinearLayout normal_toolbar, holiday_toolbar;
    private SmartRefreshLayout transactorRefresh;
    private EditText eTsearchKeywords;
    /**
     * Role text from the "users_name" extra. It picks the userFilter and departmentId sent with
     * user queries and whether only one row may be checked.
     */
    private String isSingle = "";
    private NormalProgressItem NPIstartTime, NPIendTime;
    private BottomDialog bottomDialog;
    /**
     * Last date-time confirmed in the picker for each range field.
     */
    private String s_startTime = "", s_endTime = "";

    @Override
    public void initData(Bundle savedInstanceState) {
        // Dark status-bar icons for a light title bar.
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        // Departments are requested before anything else because initView only runs once they
        // arrive, so department names can be resolved when user rows are mapped.
        getmPresenter().getDept();
    }


    @Override
    public NormalSelectPresent newP() {
        return new NormalSelectPresent(this);
    }

    /**
     * Runs from initDeptName after departments load, and again on each later non-empty department
     * result, which also re-sends the list request.
     */
    private void initView() {
        LAUNCHER_TYPE = getIntent().getStringExtra("launchType");
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvNext = findViewById(R.id.tv_next);
        params_1 = findViewById(R.id.params_1);
        params_2 = findViewById(R.id.params_2);
        params_3 = findViewById(R.id.params_3);
        params_4 = findViewById(R.id.params_4);
        btnSearch = findViewById(R.id.btn_search);
        btn_searchholiday = findViewById(R.id.btn_searchholiday);
        btn_reset = findViewById(R.id.btn_reset);
        normal_toolbar = findViewById(R.id.normal_toolbar);
        holiday_toolbar = findViewById(R.id.holiday_toolbar);
        NPIstartTime = findViewById(R.id.startTime);
        NPIendTime = findViewById(R.id.endTime);
        eTsearchKeywords = findViewById(R.id.et_search_keywords);
        transactorRefresh = findViewById(R.id.transactor_refresh);
        // The top-right button becomes the confirm action handled under tv_next in onClick.
        tvNext.setVisibility(View.VISIBLE);
        tvNext.setText("确认");
        btnSearch.setOnClickListener(this);
        btn_searchholiday.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
        NPIstartTime.setOnClickListener(this);
        NPIendTime.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        transactorRecyclerView = findViewById(R.id.transactor_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        transactorRecyclerView.setLayoutManager(manager);
        checkAllCb = findViewById(R.id.check_all_cb);
        // When everything is already selected, a tap clears every row. Otherwise it checks every
        // row, but an empty or not-yet-loaded list leaves the state untouched.
        checkAllCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSelectAll) {
                    isSelectAll = false;
                    for (int i = 0; i < dataArray.size(); i++) {
                        dataArray.get(i).setChecked(false);
                    }
                } else {
                    if (dataArray == null || dataArray.isEmpty()) {
                        return;
                    }
                    isSelectAll = true;
                    for (int i = 0; i < dataArray.size(); i++) {
                        dataArray.get(i).setChecked(true);
                    }
                }
                if (mCheckAdapter != null) {
                    mCheckAdapter.notifyDataSetChanged();
                }
            }
        });
        // Car mode takes the lookup lists from the intent. Select-all is hidden because
        // itemChecked keeps a single car checked.
        if (LAUNCHER_TYPE.equals("6")) {
            carBrandList = getIntent().getStringArrayListExtra("car_brand");
            carTypeList = getIntent().getStringArrayListExtra("car_type");
            carColorList = getIntent().getStringArrayListExtra("car_color");
            carStatusList = getIntent().getStringArrayListExtra("car_status");
            tvTitle.setText("用车申请");
            params_1.setText("车辆");
            params_2.setText("车牌号");
            params_3.setText("责任人");
            params_4.setText("状态");
            eTsearchKeywords.setHint("请输入车牌");
            checkAllCb.setVisibility(View.INVISIBLE);

            // A single request for up to 1000 rows on page 1; the screen does no paging.
            HashMap<String, String> params = new HashMap<>();
            params.put("pageSize", "1000");
            params.put("pageNumber", "1");
            getmPresenter().getListCarInfo(params);
        } else if (LAUNCHER_TYPE.equals("2") || LAUNCHER_TYPE.equals("1")) {
            // The role text drives both the single-choice rule and the query filter below.
            isSingle = getIntent().getStringExtra("users_name");
            XLog.e("根据流程判断单选or多选---->" + isSingle);
            // These exact roles allow only one pick (see itemChecked), so select-all is hidden. A
            // role with a "#id" suffix such as "基础干部#12" is not equal to "基础干部" and keeps
            // multi-select.
            if (isSingle.equals("部门领导") || isSingle.equals("中心领导") || isSingle.equals("基础干部")) {
                checkAllCb.setVisibility(View.INVISIBLE);
            }
            if (LAUNCHER_TYPE.equals("2")) {
                tvTitle.setText("收文拟办");
            } else if (LAUNCHER_TYPE.equals("1")) {
                tvTitle.setText("发文拟稿");

            }
            params_1.setText("用户名");
            params_1.setVisibility(View.GONE);
            params_2.setText("姓名");
            params_3.setText("手机号");
            params_4.setText("部门");

            HashMap<String, String> params = new HashMap<>();
            params.put("pageSize", "1000");
            // Exact matches are tried before substring matches, and the first hit wins. A role
            // matching none of them sends no userFilter.
            if (isSingle.equals("领导班子")) {
                params.put("userFilter", "6");
            } else if (isSingle.contains("领导会签")) {
                params.put("userFilter", "6");
            } else if (isSingle.equals("部门主任")) {
                params.put("userFilter", "2");
            } else if (isSingle.contains("各部门领导审阅")) {
                params.put("userFilter", "2");
            } else if (isSingle.contains("指派相关人员办理")) {
                params.put("userFilter", "1");
                // A "#" suffix carries a department id: "指派相关人员办理#12" splits into two parts and
                // sends departmentId "12". The endsWith guard matters because split drops the
                // empty trailing part, so "...#" would have no index 1.
                if (isSingle.contains("#") && !isSingle.endsWith("#")) {
                    String[] isSingles = isSingle.split("#");
                    String deptId = isSingles[1];
                    params.put("departmentId", deptId);
                }
            } else if (isSingle.contains("基础干部")) {
                if (isSingle.contains("#") && !isSingle.endsWith("#")) {
                    String[] isSingles = isSingle.split("#");
                    String deptId = isSingles[1];
                    params.put("departmentId", deptId);
                }
                params.put("userFilter", "1");

            }
            params.put("pageNumber", "1");
            getmPresenter().getListUserInfo(params);
        } else if (LAUNCHER_TYPE.equals("13") || LAUNCHER_TYPE.equals("14")) {
            isSingle = getIntent().getStringExtra("users_name");
            tvTitle.setText("选择主要领导审批");
            params_1.setText("用户名");
            params_1.setVisibility(View.GONE);
            params_2.setText("姓名");
            params_3.setText("手机号");
            params_4.setText("部门");

            HashMap<String, String> params = new HashMap<>();
            params.put("pageSize", "1000");
            params.put("userFilter", "6");
            params.put("pageNumber", "1");
            getmPresenter().getListUserInfo(params);
        } else if (LAUNCHER_TYPE.equals("11") || LAUNCHER_TYPE.equals("5") || LAUNCHER_TYPE.equals("3")) {
            isSingle = getIntent().getStringExtra("users_name");
            tvTitle.setText("选择用户");
            params_1.setText("用户名");
            params_1.setVisibility(View.GONE);
            params_2.setText("姓名");
            params_3.setText("手机号");
            params_4.setText("部门");

            HashMap<String, String> params = new HashMap<>();
            params.put("pageSize", "1000");
            params.put("userFilter", "6");
            params.put("pageNumber", "1");
            getmPresenter().getListUserInfo(params);
        } else if (LAUNCHER_TYPE.equals("16")) {
            isSingle = getIntent().getStringExtra("users_name");
            tvTitle.setText("选择假期");
            normal_toolbar.setVisibility(View.GONE);
            holiday_toolbar.setVisibility(View.VISIBLE);
            params_1.setText("");
            params_1.setVisibility(View.GONE);
            params_2.setText("剩余天数");
            params_3.setText("加班日期");
            params_4.setText("有效期");

            HashMap<String, String> params = new HashMap<>();
            // The holiday query uses page/limit keys rather than pageNumber/pageSize and asks only
            // for valid records of the signed-in user.
            params.put("userId", String.valueOf(getUpUserInfo().getId()));//用户id
            params.put("isValid", "1");//查询有效数据
            params.put("page", "1");//页数
            params.put("limit", "999");//每页条数
            getmPresenter().listBaseHoliday(params);
        }
    }

    /**
     * Turns one server result into CheckBeans for the current mode and installs a fresh adapter,
     * which drops all earlier ticks. A null or empty result changes nothing, so the previous list
     * stays on screen.
     */
    public void setNewData(ResListModel<List<HashMap<String, Object>>> resListModel) {
        List<HashMap<String, Object>> data = resListModel.getData();
        if (data != null && data.size() >= 1) {
            dataArray = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                // Rows whose "name" equals the signed-in user's nickname are skipped, so users
                // cannot pick themselves. Holiday rows are never filtered.
                if (LAUNCHER_TYPE.equals("16") || !getUpUserInfo().getNickname().equals(data.get(i).get("name"))) {
                    CheckBean checkBean = new CheckBean();
                    if (LAUNCHER_TYPE.equals("6")) {
                        // DecimalFormat("0") turns numeric ids such as 12.0 into "12". The value
                        // must be a Number, or format throws IllegalArgumentException.
                        checkBean.setId(new DecimalFormat("0").format(data.get(i).get("id")));
                        // The car label is color + brand + type, resolved from the intent lookup
                        // lists.
                        checkBean.setUserName(getResultName(data.get(i).get("brand").toString(), data.get(i).get("type").toString(), data.get(i).get("color").toString()));
                        checkBean.setName(data.get(i).get("plateNum").toString());
                        checkBean.setPhone(data.get(i).get("personLiableName").toString());
                        checkBean.setDepartment(getCarStatus(new DecimalFormat("0").format(data.get(i).get("status"))));
                    } else if (LAUNCHER_TYPE.equals("2") || LAUNCHER_TYPE.equals("1") || LAUNCHER_TYPE.equals("13") || LAUNCHER_TYPE.equals("11") || LAUNCHER_TYPE.equals("3") || LAUNCHER_TYPE.equals("5") || LAUNCHER_TYPE.equals("14")) {
                        checkBean.setId(new DecimalFormat("0").format(data.get(i).get("id")));
                        checkBean.setUserName("");
                        // Falls back to "userName" when "name" is absent. A row missing both
                        // throws a NullPointerException.
                        checkBean.setName(data.get(i).get("name") == null ? data.get(i).get("userName").toString() : data.get(i).get("name").toString());
                        checkBean.setPhone(data.get(i).get("mobile") == null ? "" : data.get(i).get("mobile").toString());
                        // Only rows whose departmentId formats as "0" get a department, taken from
                        // "departMentIds". Other rows leave the department unset.
                        if (new DecimalFormat("0").format(data.get(i).get("departmentId")).equals("0")) {
                            if (data.get(i).get("departMentIds") != null) {
                                XLog.e("departMents-->" + data.get(i).get("departMentIds").toString());
                                String departMents = "";
                                // Several ids become comma-joined labels with a trailing comma:
                                // "3,5" gives getDeptName("3") + "," + getDeptName("5") + ",".
                                if (data.get(i).get("departMentIds").toString().contains(",")) {
                                    for (int j = 0; j < data.get(i).get("departMentIds").toString().split(",").length; j++) {
                                        departMents += getDeptName(data.get(i).get("departMentIds").toString().split(",")[j]) + ",";
                                    }
                                    checkBean.setDepartment(departMents);
                                } else {
                                    // One id is looked up directly. The raw value "0" is swapped
                                    // for "未知" first, which getDeptName returns as "未知" unless a
                                    // label has that value.
                                    checkBean.setDepartment(getDeptName(data.get(i).get("departMentIds").equals("0") ? "未知" : data.get(i).get("departMentIds").toString()));
                                }
                            }
                        }
                    } else if (LAUNCHER_TYPE.equals("16")) {
                        XLog.e("data.get(i)::" + data.get(i).toString());
                        // Remaining days is holidayUpdateDay minus useDay, e.g. 3 - 1.5 gives 1.5
                        // shown as "1.5". A whole result shows as "2.0" because String.valueOf is
                        // used on a Double.
                        Double leave_day = (Double.valueOf(data.get(i).get("holidayUpdateDay").toString()) - Double.valueOf(data.get(i).get("useDay").toString()));//剩余天数
                        checkBean.setId(new DecimalFormat("0").format(data.get(i).get("id")));
                        checkBean.setUserName("");
                        checkBean.setName(String.valueOf(leave_day));
                        // A missing overtime leaves the phone field unset. The confirm step turns
                        // that null into an empty prefix.
                        if (data.get(i).get("overtime") != null) {
                            checkBean.setPhone(data.get(i).get("overtime").toString());
                        }
                        checkBean.setDepartment(data.get(i).get("holidayInvalidTime").toString());
                    }
                    dataArray.add(checkBean);
                }
            }
            // Shows the list again in case showEmptyView hid it after an earlier result.
            transactorRefresh.setVisibility(View.VISIBLE);
            transactorRecyclerView.setVisibility(View.VISIBLE);
            mCheckAdapter = new CheckAdapter(this, dataArray, this);
            transactorRecyclerView.setAdapter(mCheckAdapter);
        }

    }

    /**
     * Returns the label of the first department whose value equals deptId, or "未知" when no row
     * matches or no departments are loaded. Each miss resets the result to "未知" and a hit breaks
     * out, so only a match can change it.
     */
    private String getDeptName(String deptId) {
        String deptName = "未知";
        if (deptNameData != null && deptNameData.size() > 0) {
            deptName = "";
            for (int i = 0; i < deptNameData.size(); i++) {
                if (deptNameData.get(i).get("value").toString().equals(deptId)) {
                    deptName = deptNameData.get(i).get("label").toString();
                    break;
                } else {
                    deptName = "未知";
                }
            }
        } else {
            Tools.notEmpty(AppSetting.Initial(context).getStringPreferences("v_sys_department"));
        }
        return deptName;
    }


    /**
     * Hides the list and its refresh container. setNewData shows them again when rows arrive.
     */
    public void showEmptyView() {
        transactorRecyclerView.setVisibility(View.GONE);
        transactorRefresh.setVisibility(View.GONE);
    }

    /**
     * Starts this screen with the mode, the four car lookup lists and the role text as extras. The
     * request code lets the caller match the result set in onClick before finish.
     */
    public static void launch(Activity launchActivity, String LAUNCHER_TYPE, ArrayList carBrandList, ArrayList carTypeList, ArrayList carColorList, ArrayList carStatusList, String usersName) {
        Router.newIntent(launchActivity)
                .to(NormalSelectActivity.class)
                .putString("launchType", LAUNCHER_TYPE)
                .putStringArrayList("car_brand", carBrandList)
                .putStringArrayList("car_type", carTypeList)
                .putStringArrayList("car_color", carColorList)
                .putStringArrayList("car_status", carStatusList)
                .putString("users_name", usersName)
                .requestCode(109)
                .launch();
    }


    @Override
    protected void onDestroy() {
        // Dismisses a still-open date picker so its window does not outlive the activity.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
        super.onDestroy();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_dispatch_draft_select_transactor;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                // Hides the soft keyboard before leaving, with no result set.
                showKeyboard(false);
                finish();
                break;
            // Both search buttons re-run the mode's query, adding the keyword or the date range.
            case R.id.btn_search:
            case R.id.btn_searchholiday:
                if (LAUNCHER_TYPE.equals("1") || LAUNCHER_TYPE.equals("2") || LAUNCHER_TYPE.equals("14") || LAUNCHER_TYPE.equals("11") || LAUNCHER_TYPE.equals("13") || LAUNCHER_TYPE.equals("5") || LAUNCHER_TYPE.equals("3")) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("pageSize", "1000");
                    // The filters follow the same role matching that initView uses.
                    if (isSingle.equals("领导班子") || isSingle.contains("领导会签") || LAUNCHER_TYPE.equals("13") || LAUNCHER_TYPE.equals("14") || LAUNCHER_TYPE.equals("11") || LAUNCHER_TYPE.equals("5") || LAUNCHER_TYPE.equals("3")) {
                        params.put("userFilter", "6");
                    } else if (isSingle.equals("部门主任")) {
                        params.put("userFilter", "2");
                    } else if (isSingle.contains("各部门领导审阅")) {
                        params.put("userFilter", "2");
                    } else if (isSingle.contains("指派相关人员办理")) {
                        params.put("userFilter", "1");
                        if (isSingle.contains("#") && !isSingle.endsWith("#")) {
                            String[] isSingles = isSingle.split("#");
                            params.put("departmentId", isSingles[1]);
                        }
                    } else if (isSingle.contains("基础干部")) {
                        if (isSingle.contains("#") && !isSingle.endsWith("#")) {
                            String[] isSingles = isSingle.split("#");
                            String deptId = isSingles[1];
                            params.put("departmentId", deptId);
                        }
                        params.put("userFilter", "1");
                    }
                    params.put("pageNumber", "1");
                    // The trimmed keyword filters users by name. An empty box still sends the key.
                    params.put("name", eTsearchKeywords.getText().toString().trim());
                    getmPresenter().getListUserInfo(params);
                } else if (LAUNCHER_TYPE.equals("6")) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("pageSize", "1000");
                    params.put("pageNumber", "1");
                    // Car search filters by plate number only.
                    params.put("plateNum", eTsearchKeywords.getText().toString().trim());
                    getmPresenter().getListCarInfo(params);
                } else if (LAUNCHER_TYPE.equals("16")) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("userId", String.valueOf(getUpUserInfo().getId()));//用户id
                    params.put("isValid", "1");//查询有效数据
                    params.put("page", "1");//页数
                    params.put("limit", "999");//每页条数
                    // Holiday search sends the picker texts as the range, as typed into the two
                    // fields.
                    params.put("startTime", NPIstartTime.getTexts());
                    params.put("endTime", NPIendTime.getTexts());
                    getmPresenter().listBaseHoliday(params);
                }
                break;
            case R.id.endTime:
                showStartDateDialog(NPIendTime.getEtFieldInfo(), "endTime");
                break;
            case R.id.startTime:
                showStartDateDialog(NPIstartTime.getEtFieldInfo(), "startTime");
                break;
            // Reset clears both range fields and reloads holiday records without a range.
            case R.id.btn_reset:
                NPIstartTime.setTexts("");
                NPIendTime.setTexts("");
                HashMap<String, String> params = new HashMap<>();
                params.put("userId", String.valueOf(getUpUserInfo().getId()));//用户id
                params.put("isValid", "1");//查询有效数据
                params.put("page", "1");//页数
                params.put("limit", "999");//每页条数
                getmPresenter().listBaseHoliday(params);
                break;
            case R.id.tv_next:
                // Repeated taps within the Tools.isFastClick window only show a toast, which keeps
                // a second result from being set.
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    break;
                }
                // With no adapter or no rows the button does nothing and the screen stays open.
                if (mCheckAdapter != null && mCheckAdapter.getData() != null && mCheckAdapter.getData().size() > 0) {
                    // Returns the plate of the first checked car, or "" when none is checked.
                    if (LAUNCHER_TYPE.equals("6")) {
                        String plateNum = "";
                        for (int i = 0; i < mCheckAdapter.getData().size(); i++) {
                            if (mCheckAdapter.getData().get(i).isChecked()) {
                                plateNum = mCheckAdapter.getData().get(i).getName();
                                break;
                            }
                        }
                        setResult(RESULT_OK, new Intent().putExtra("plateNum", plateNum));
                        finish();
                    } else if (LAUNCHER_TYPE.equals("2") || LAUNCHER_TYPE.equals("1")) {
                        // Builds names with a trailing comma, e.g. "A,B,", but strips the last
                        // comma from ids, e.g. "12,15". A row with an empty name falls back to its
                        // user name.
                        String users_name = "", users_id = "";
                        for (int i = 0; i < mCheckAdapter.getData().size(); i++) {
                            if (mCheckAdapter.getData().get(i).isChecked()) {
                                users_name = Tools.isEmpty(mCheckAdapter.getData().get(i).getName()) ? users_name + mCheckAdapter.getData().get(i).getUserName() + "," : users_name + mCheckAdapter.getData().get(i).getName() + ",";
                                users_id += mCheckAdapter.getData().get(i).getId() + ",";
                            }
                        }
                        setResult(RESULT_OK, new Intent().putExtra("users_name", users_name).putExtra("users_id", users_id.length() > 0 ? users_id.substring(0, users_id.length() - 1) : users_id));
                        finish();
                    } else if (LAUNCHER_TYPE.equals("13") || LAUNCHER_TYPE.equals("14") || LAUNCHER_TYPE.equals("11") || LAUNCHER_TYPE.equals("5") || LAUNCHER_TYPE.equals("3")) {
                        String users_name = "", users_id = "";
                        for (int i = 0; i < mCheckAdapter.getData().size(); i++) {
                            if (mCheckAdapter.getData().get(i).isChecked()) {
                                users_name = Tools.isEmpty(mCheckAdapter.getData().get(i).getName()) ? users_name + mCheckAdapter.getData().get(i).getUserName() + "," : users_name + mCheckAdapter.getData().get(i).getName() + ",";
                                users_id += mCheckAdapter.getData().get(i).getId() + ",";
                            }
                        }
                        setResult(RESULT_OK, new Intent().putExtra("users_name", users_name).putExtra("users_id", users_id.length() > 0 ? users_id.substring(0, users_id.length() - 1) : users_id));
                        finish();
                    } else if (LAUNCHER_TYPE.equals("16")) {
                        // Each checked holiday row adds a line such as "<first 10 chars of
                        // overtime>(1.5天调休)". Ids and day counts keep their trailing commas here.
                        String users_name = "", users_id = "", leave_day = "";
                        for (int i = 0; i < mCheckAdapter.getData().size(); i++) {
                            if (mCheckAdapter.getData().get(i).isChecked()) {
                                String overtime = mCheckAdapter.getData().get(i).getPhone() == null ? "" : mCheckAdapter.getData().get(i).getPhone();
                                // Math.min keeps substring in range when overtime is shorter than
                                // 10 characters or empty.
                                users_name += overtime.substring(0, Math.min(10, overtime.length())) + "(" + mCheckAdapter.getData().get(i).getName() + "天调休)\n";
                                users_id += mCheckAdapter.getData().get(i).getId() + ",";
                                leave_day += mCheckAdapter.getData().get(i).getName() + ",";
                            }
                        }
                        setResult(RESULT_OK, new Intent().putExtra("users_name", users_name).putExtra("users_id", users_id).putExtra("leave_day", leave_day));
                        finish();
                    }
                }
                break;
        }
    }


    /**
     * Opens a bottom-sheet date picker with date, hour, minute and second wheels. On OK it writes
     * "date hh:mm:ss" into editText and remembers it under selectType.
     */
    private void showStartDateDialog(EditText editText, String selectType) {
        View view = LayoutInflater.from(NormalSelectActivity.this).inflate(R.layout.dialog_select_date, null);
        DateWheelView wv_date = view.findViewById(R.id.wv_date);
        DateWheelView wv_time = view.findViewById(R.id.wv_time);
        DateWheelView wv_hour = view.findViewById(R.id.wv_hour);
        DateWheelView wv_minute = view.findViewById(R.id.wv_minute);
        DateWheelView wv_second = view.findViewById(R.id.wv_second);
        // The separate time wheel is hidden in favour of the hour, minute and second wheels.
        wv_time.setVisibility(View.GONE);
        wv_hour.setVisibility(View.VISIBLE);
        wv_minute.setVisibility(View.VISIBLE);
        wv_second.setVisibility(View.VISIBLE);
        wv_date.setItems(Tools.buildDays(Tools.getTimeRange()), 365);
        wv_hour.setItems(Tools.hourList(), 0);
        wv_minute.setItems(Tools.minuteList(), 0);
        wv_second.setItems(Tools.secondList(), 0);
        wv_date.setWheelGravity(354);
        // The selection listeners only log; the values are read from the wheels when OK is tapped.
        wv_date.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                XLog.e("date--->" + item);
            }
        });
        wv_time.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                XLog.e("time--->" + item);
            }
        });
        wv_hour.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                XLog.e("hour--->" + item);
            }
        });
        wv_minute.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                XLog.e("minute--->" + item);
            }
        });
        wv_second.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                XLog.e("second--->" + item);
            }
        });
        TextView tvOk = view.findViewById(R.id.tv_ok);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                // The text is built from each wheel's current item, e.g. date + " " + "08" + ":" +
                // "30" + ":" + "00".
                String dateTime = wv_date.getSelectedItem() + " " + wv_hour.getSelectedItem() + ":" + wv_minute.getSelectedItem() + ":" + wv_second.getSelectedItem();
                // Any selectType other than "startTime" is stored as the end time.
                if (selectType.equals("startTime")) {
                    s_startTime = dateTime;
                } else {
                    s_endTime = dateTime;
                }
                editText.setText(dateTime);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        // If a picker is already open no second one is shown, and the view built above is
        // discarded.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        // A new dialog is made for each opening and kept in the field so onDestroy can dismiss it.
        bottomDialog = new BottomDialog(NormalSelectActivity.this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(view);
        bottomDialog.show();
    }

    /**
     * Each lookup entry must contain "#", since index 1 is read. When the part after "#" equals
     * the code, the part before it is used, and a later match overwrites an earlier one. A code
     * with no match adds nothing, so a car with none matched shows "".
     */
    private String getResultName(String cBrand, String cType, String color) {
        String car_brand = "";
        String car_color = "";
        String car_type = "";
        for (int j = 0; j < carBrandList.size(); j++) {
            if (carBrandList.get(j).split("#")[1].equals(cBrand)) {
                car_brand = carBrandList.get(j).split("#")[0];
            }
        }
        for (int h = 0; h < carTypeList.size(); h++) {
            if (carTypeList.get(h).split("#")[1].equals(cType)) {
                car_type = carTypeList.get(h).split("#")[0];
            }
        }
        for (int g = 0; g < carColorList.size(); g++) {
            if (carColorList.get(g).split("#")[1].equals(color)) {
                car_color = carColorList.get(g).split("#")[0];

            }
        }
        return car_color + car_brand + car_type;
    }

    /**
     * Maps a status code to its label through the "label#value" entries. With no match the default
     * "使用中" is returned.
     */
    private String getCarStatus(String status) {
        String car_status = "使用中";
        for (int h = 0; h < carStatusList.size(); h++) {
            if (carStatusList.get(h).split("#")[1].equals(status)) {
                car_status = carStatusList.get(h).split("#")[0];
            }
        }
        return car_status;
    }

    /**
     * Handles taps on a row or its checkbox, then syncs the select-all box with the number of
     * checked rows.
     */
    @Override
    public void itemChecked(View view, int position) {
        switch (view.getId()) {
            case R.id.item_content_ll:
            case R.id.item_checkbox:
                // Tapping a checked row unchecks it. Checking a row in car mode or as "部门领导",
                // "中心领导" or "基础干部" unchecks all the others, which keeps the choice to one.
                if (dataArray.get(position).isChecked()) {
                    dataArray.get(position).setChecked(false);
                } else {
                    dataArray.get(position).setChecked(true);
                    if (LAUNCHER_TYPE.equals("6") || isSingle.equals("部门领导") || isSingle.equals("中心领导") || isSingle.equals("基础干部")) {
                        for (int j = 0; j < dataArray.size(); j++) {
                            if (j != position) {
                                dataArray.get(j).setChecked(false);
                            }
                        }
                    }
                }
                mCheckAdapter.notifyDataSetChanged();
                // Counts checked rows. Select-all is first cleared, then set again only if every
                // row is checked: with 3 rows all ticked, num is 3 and the box turns on.
                int num = 0;
                for (int i = 0; i < dataArray.size(); i++) {
                    if (dataArray.get(i).isChecked()) {
                        num += 1;
                    }
                }
                if (isSelectAll) {
                    isSelectAll = false;
                    checkAllCb.setChecked(false);
                }
                if (num == dataArray.size()) {
                    isSelectAll = true;
                    checkAllCb.setChecked(true);
                }
                break;
        }
    }

    /**
     * Entry point once departments are fetched. A non-empty list is stored and initView runs. A
     * null or empty list clears the old data and requests departments again, so initView never
     * runs without department data.
     */
    public void initDeptName(List<HashMap<String, Object>> list) {
        if (list != null && list.size() > 0) {
            if (deptNameData != null) {
                deptNameData.clear();
            }
            deptNameData = list;
            initView();
        } else {
            if (deptNameData != null) {
                deptNameData.clear();
            }
            getmPresenter().getDept();
        }
    }
}
