/*
 * Shows a checkable list of users, cars or holiday records, chosen by the "launchType" extra, and
 * hands the checked rows back to the caller as result extras. initData asks the presenter for
 * departments. When initDeptName gets a non-empty list, it stores it as the id-to-label table and
 * runs initView, which binds the views, reads the extras and requests the list for that type.
 * setNewData turns each response row into a CheckBean shown by CheckAdapter. itemChecked and the
 * select-all box keep the checks and isSelectAll in step, and the confirm button packs the checked
 * beans into the result Intent. Search, reset and the date dialog send the same requests again
 * with filters added.
 */
package com.elritia.cloud.beijing.ui.activity.oa;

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
import com.elritia.cloud.beijing.present.oa.NormalYfSelectPresent;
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

/**
 * Acts as the click listener for its own views and as the CheckAdapter.CheckItemListener, so taps
 * on adapter rows come back through itemChecked.
 */
public class NormalYfSelectActivity extends BaseActivity<NormalYfSelectPresent> implements View.OnClickListener, CheckAdapter.CheckItemListener {
    private TextView tvBack;
    private TextView tvTitle;
    private RecyclerView transactorRecyclerView;
    private EditText eTsearchKeywords;
    private SmartRefreshLayout transactorRefresh;
    /**
     * Launch type from the "launchType" extra. It is null until initView runs, and every handler
     * compares it with equals, so they all assume initView has already run.
     */
    private String LAUNCHER_TYPE;
    private TextView params_1;
    private TextView params_2;
    private TextView params_3;
    private TextView params_4;
    private TextView tvNext;
    /**
     * Car lookup tables whose entries have the form "label#code". They are replaced from the
     * intent only for type 6, where getResultName and getCarStatus match the part after the '#'.
     */
    private ArrayList<String> carTypeList = new ArrayList();
    private ArrayList<String> carBrandList = new ArrayList();
    private ArrayList<String> carColorList = new ArrayList();
    private ArrayList<String> carStatusList = new ArrayList();
    /**
     * Department table of maps with "value" (the id) and "label" keys, filled by initDeptName and
     * read by getDeptName.
     */
    private List<HashMap<String, Object>> deptNameData = new ArrayList<>();
    private CheckAdapter mCheckAdapter;
    private TextView btnSearch;
    private TextView btn_searchholiday;
    private LinearLayout holiday_toolbar;
    private LinearLayout normal_toolbar;
    /**
     * Role text from the "users_name" extra for every type except 6, where it stays empty. It
     * chooses the userFilter sent to the server and whether checking is single-choice.
     */
    private String isSingle = "";
    /**
     * Rows of the current list. It is null until the first non-empty setNewData, and after that it
     * is the same list handed to CheckAdapter, so a bean's checked flag shows on screen after
     * notifyDataSetChanged.
     */
    private List<CheckBean> dataArray;
    private CheckBox checkAllCb;
    /**
     * Tracks whether every row is checked. The select-all box flips it and itemChecked recomputes
     * it.
     */
    private boolean isSelectAll;
    private NormalProgressItem NPIstartTime;
    private NormalProgressItem NPIendTime;
    /**
     * Last date-time picked in the dialog for each field, written by the dialog's OK button.
     */
    private String s_startTime = "";
    private String s_endTime = "";
    private TextView btn_reset;
    /**
     * The single date dialog. showStartDateDialog builds no second one while it is showing, and
     * onDestroy dismisses it.
     */
    private BottomDialog bottomDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dispatch_draft_select_transactor;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Only the department request is made here. Views are bound later, in initView, once
        // initDeptName receives a non-empty department list, so department labels exist before any
        // user rows are built.
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        getmPresenter().getDept();

    }

    @Override
    public NormalYfSelectPresent newP() {
        return new NormalYfSelectPresent(this);
    }

    private void initView() {
        // The launch type is read first because every later branch here, and in the click and data
        // handlers, depends on it.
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
        // The header's next button serves as the confirm button that returns the checked rows.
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
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        transactorRecyclerView.setLayoutManager(layoutManager);
        checkAllCb = findViewById(R.id.check_all_cb);
        // Toggles all rows based on isSelectAll, not on the box's own state. If every row was
        // selected it unchecks them all; otherwise it checks them all, and does nothing when there
        // are no rows yet. The adapter is redrawn afterwards if one exists.
        checkAllCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i;
                if (NormalYfSelectActivity.this.isSelectAll) {
                    NormalYfSelectActivity.this.isSelectAll = false;
                    for (i = 0; i < NormalYfSelectActivity.this.dataArray.size(); i++) {
                        NormalYfSelectActivity.this.dataArray.get(i).setChecked(false);
                    }
                } else if (NormalYfSelectActivity.this.dataArray == null || NormalYfSelectActivity.this.dataArray.isEmpty()) {
                    return;
                } else {
                    NormalYfSelectActivity.this.isSelectAll = true;
                    for (i = 0; i < NormalYfSelectActivity.this.dataArray.size(); i++) {
                        NormalYfSelectActivity.this.dataArray.get(i).setChecked(true);
                    }
                }
                if (NormalYfSelectActivity.this.mCheckAdapter != null) {
                    NormalYfSelectActivity.this.mCheckAdapter.notifyDataSetChanged();
                }
            }
        });
        // Type 6 lists cars. The four lookup lists come from the intent and must hold "label#code"
        // entries, because setNewData resolves codes through them. Select-all is hidden because
        // checking one car unchecks the others.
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

            // Asks for up to 1000 cars on page 1; a search later adds "plateNum" to the same
            // query.
            HashMap<String, String> carmMap = new HashMap<>();
            carmMap.put("pageSize", "1000");
            carmMap.put("pageNumber", "1");
            getmPresenter().getListCarInfo(carmMap);
        } else if (LAUNCHER_TYPE.equals("1") || LAUNCHER_TYPE.equals("2")) {
            // For types 1 and 2 the role text decides both single-choice and the server-side
            // userFilter. The three roles that hide select-all here are the same ones itemChecked
            // treats as single-choice.
            isSingle = getIntent().getStringExtra("users_name");
            XLog.e("根据流程判断单选or多选---->" + isSingle);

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
            HashMap<String, String> userMap = new HashMap<>();
            userMap.put("pageSize", "1000");

            // The first matching role wins. "领导班子", or any text containing "领导会签", sends filter 6.
            // "部门主任" or "各部门领导审阅" sends 2. "指派相关人员办理" or "基础干部" sends 1, with an optional
            // department. Any other role sends no filter.
            if (isSingle.equals("领导班子") || isSingle.contains("领导会签")) {
                userMap.put("userFilter", "6");
            } else if (isSingle.equals("部门主任")) {
                userMap.put("userFilter", "2");
            }
            else if(isSingle.contains("各部门领导审阅")){
                userMap.put("userFilter", "2");
            }
            else if (isSingle.contains("指派相关人员办理")) { //根据组别ID（departmentId）
                userMap.put("userFilter", "1");
                // The department id is the text between the first and second '#', so "指派相关人员办理#12"
                // gives "12". Text ending in '#' is skipped, because for "指派相关人员办理#" split drops
                // the empty trailing piece and index 1 would not exist.
                if(isSingle.contains("#")&&!isSingle.endsWith("#"))
                    userMap.put("departmentId", isSingle.split("#")[1]);
            } else if (isSingle.contains("基础干部")) {
                if(isSingle.contains("#")&&!isSingle.endsWith("#"))
                    userMap.put("departmentId", isSingle.split("#")[1]);
                userMap.put("userFilter", "1");
            }
            userMap.put("pageNumber", "1");
            getmPresenter().getListUserInfo(userMap);
        } else if (LAUNCHER_TYPE.equals("11") || LAUNCHER_TYPE.equals("5")
                || LAUNCHER_TYPE.equals("3")) {
            // Types 11, 5 and 3, like 13 and 14 below, always ask for filter 6 whatever the role
            // text says. isSingle is still read so that itemChecked can test it.
            isSingle = getIntent().getStringExtra("users_name");
            tvTitle.setText("选择用户");
            params_1.setText("用户名");
            params_1.setVisibility(View.GONE);
            params_2.setText("姓名");
            params_3.setText("手机号");
            params_4.setText("部门");
            HashMap<String, String> userMap = new HashMap<>();
            userMap.put("pageSize", "1000");
            userMap.put("userFilter", "6");
            userMap.put("pageNumber", "1");
            getmPresenter().getListUserInfo(userMap);
        } else if (LAUNCHER_TYPE.equals("13") || LAUNCHER_TYPE.equals("14")) {
            isSingle = getIntent().getStringExtra("users_name");
            tvTitle.setText("选择主要领导审批");
            params_1.setText("用户名");
            params_1.setVisibility(View.GONE);
            params_2.setText("姓名");
            params_3.setText("手机号");
            params_4.setText("部门");
            HashMap<String, String> userMap = new HashMap<>();
            userMap.put("pageSize", "1000");
            userMap.put("userFilter", "6");
            userMap.put("pageNumber", "1");
            getmPresenter().getListUserInfo(userMap);
        } else if (LAUNCHER_TYPE.equals("16")) {
            // Type 16 lists up to 999 valid holiday records of the signed-in user. It swaps the
            // keyword bar for the date-range bar that search and reset use.
            isSingle = getIntent().getStringExtra("users_name");
            tvTitle.setText("选择假期");
            normal_toolbar.setVisibility(View.GONE);
            holiday_toolbar.setVisibility(View.VISIBLE);
            params_1.setText("");
            params_1.setVisibility(View.GONE);
            params_2.setText("剩余天数");
            params_3.setText("加班日期");
            params_4.setText("有效期");
            HashMap<String, String> holidayMap = new HashMap<>();
            holidayMap.put("userId", String.valueOf(getUpUserInfo().getId()));
            holidayMap.put("isValid", "1");//1为有效
            holidayMap.put("page", "1");
            holidayMap.put("limit", "999");
            getmPresenter().listBaseHoliday(holidayMap);
        }

    }

    /**
     * Builds a fresh dataArray and a new CheckAdapter from each non-empty response, so earlier
     * checks are dropped. A null or empty response returns early and leaves the previous rows and
     * adapter on screen.
     */
    public void setNewData(ResListModel<List<HashMap<String, Object>>> data) {
        List lists = data.getData();
        if (lists == null || lists.size() < 1) {
            return;
        }

        dataArray = new ArrayList<>();

        for (int i = 0; i < lists.size(); i++) {
            CheckBean bean = null;
            // Rows whose "name" equals the signed-in user's nickname are dropped, except in the
            // holiday list, so users are not offered themselves. Rows with no "name" value are
            // kept.
            if (LAUNCHER_TYPE.equals("16") || !getUpUserInfo().getNickname().equals(((HashMap) lists.get(i)).get("name"))) {

                bean = new CheckBean();
                if (LAUNCHER_TYPE.equals("6")) {
                    // Ids arrive as Number objects, and the "0" pattern prints them without
                    // decimals, so 12.0 becomes "12". Car names are resolved through the intent
                    // lookup lists, and brand, type, color, plateNum and personLiableName must all
                    // be present or toString throws.
                    bean.setId(new DecimalFormat("0").format(((HashMap) lists.get(i)).get("id")));
                    bean.setUserName(getResultName(((HashMap) lists.get(i)).get("brand").toString(), ((HashMap) lists.get(i)).get("type").toString(), ((HashMap) lists.get(i)).get("color").toString()));
                    bean.setName(((HashMap) lists.get(i)).get("plateNum").toString());
                    bean.setPhone(((HashMap) lists.get(i)).get("personLiableName").toString());
                    // Status is formatted the same way, for example 1.0 to "1", before it is
                    // matched against the status list.
                    bean.setDepartment(getCarStatus(new DecimalFormat("0").format(((HashMap) lists.get(i)).get("status"))));
                } else if (LAUNCHER_TYPE.equals("2") || LAUNCHER_TYPE.equals("1") || LAUNCHER_TYPE.equals("13")
                        || LAUNCHER_TYPE.equals("11") || LAUNCHER_TYPE.equals("3")
                        || LAUNCHER_TYPE.equals("5") || LAUNCHER_TYPE.equals("14")) {
                    bean.setId(new DecimalFormat("0").format(((HashMap) lists.get(i)).get("id")));
                    bean.setUserName("");//用户名
                    // Falls back to "userName" when "name" is missing; a missing mobile becomes an
                    // empty string.
                    bean.setName(((HashMap) lists.get(i)).get("name") == null ? ((HashMap) lists.get(i)).get("userName").toString() : ((HashMap) lists.get(i)).get("name").toString());//姓名
                    bean.setPhone(((HashMap) lists.get(i)).get("mobile") == null ? "" : ((HashMap) lists.get(i)).get("mobile").toString());//手机号
                    // The department text is set only when "departmentId" formats to "0" and
                    // "departMentIds" is present; otherwise the bean gets no department. A comma
                    // list such as "3,5" becomes the label of 3, a comma, the label of 5 and a
                    // trailing comma.
                    if ((new DecimalFormat("0").format(((HashMap) lists.get(i)).get("departmentId")).equals("0")) && (((HashMap) lists.get(i)).get("departMentIds") != null)) {
                        String departments = "";
                        XLog.e("departMents-->" + ((HashMap) lists.get(i)).get("departMentIds").toString());
                        if (((HashMap) lists.get(i)).get("departMentIds").toString().contains(",")) {
                            for (int j = 0; j < ((HashMap) lists.get(i)).get("departMentIds").toString().split(",").length; j++) {
                                departments += getDeptName(((HashMap) lists.get(i)).get("departMentIds").toString().split(",")[j]) + ",";
                            }
                            bean.setDepartment(departments);//部门
                        } else {
                            // A single id equal to "0" is looked up as "未知". No department has
                            // that value, so the lookup also returns "未知".
                            String temp = ((HashMap) lists.get(i)).get("departMentIds").equals("0") ? "未知" : ((HashMap) lists.get(i)).get("departMentIds").toString();
                            bean.setDepartment(getDeptName(temp));//部门
                        }
                    }
                } else if (LAUNCHER_TYPE.equals("16")) {
                    XLog.e("data.get(i)::" + lists.get(i).toString());
                    // Remaining days are holidayUpdateDay minus useDay, both parsed from text. For
                    // example, 3 and 1.5 give 1.5, and whole results print with ".0", such as
                    // "2.0". The confirm handler returns this value as leave_day.
                    Double leftDay = Double.valueOf(((HashMap) lists.get(i)).get("holidayUpdateDay").toString()) - Double.valueOf(((HashMap) lists.get(i)).get("useDay").toString());
                    bean.setId(new DecimalFormat("0").format(((HashMap) lists.get(i)).get("id")));
                    bean.setUserName("");
                    bean.setName(String.valueOf(leftDay));
                    // Overtime may be missing, in which case the phone field is left unset; the
                    // confirm handler treats that as empty text.
                    if (((HashMap) lists.get(i)).get("overtime") != null)
                        bean.setPhone(((HashMap) lists.get(i)).get("overtime").toString());
                    bean.setDepartment(((HashMap) lists.get(i)).get("holidayInvalidTime").toString());
                }
                dataArray.add(bean);
            }
        }

        // The list views are shown again here because showEmptyView hides them.
        transactorRefresh.setVisibility(View.VISIBLE);
        transactorRecyclerView.setVisibility(View.VISIBLE);
        mCheckAdapter = new CheckAdapter(this, dataArray, this);
        transactorRecyclerView.setAdapter(mCheckAdapter);
    }

    /**
     * Returns the "label" of the first entry whose "value" text equals deptId, or "未知" when
     * nothing matches or the table is empty. Callers therefore never get an empty string. Every
     * entry needs a non-null "value".
     */
    private String getDeptName(String deptId) {
        String name = "未知";
        if (deptNameData == null || deptNameData.size() <= 0) {
            String userJson = AppSetting.Initial(context).getStringPreferences("v_sys_department");
            Tools.notEmpty(userJson);
        } else {
            name = "";
            for (int i = 0; i < deptNameData.size(); i++) {
                if (deptNameData.get(i).get("value").toString().equals(deptId)) {
                    name = deptNameData.get(i).get("label").toString();
                    return name;
                } else {
                    name = "未知";
                }
            }
        }
        return name;
    }

    /**
     * Hides the list and its refresh layout; the next setNewData with rows shows them again.
     */
    public void showEmptyView() {
        transactorRecyclerView.setVisibility(View.GONE);
        transactorRefresh.setVisibility(View.GONE);
    }

    /**
     * Starts this screen for a result with request code 109. The four lists are read only for type
     * 6, and users_name becomes isSingle for the other types. The result extras are plateNum for
     * cars, users_name and users_id for users, and those two plus leave_day for holidays.
     */
    public static void launch(Activity activity, String LAUNCHER_TYPE, ArrayList list, ArrayList typelist, ArrayList colorlist, ArrayList statusList, String users_name) {
        Router.newIntent(activity)
                .to(NormalYfSelectActivity.class)
                .putString("launchType", LAUNCHER_TYPE)
                .putStringArrayList("car_brand", list)
                .putStringArrayList("car_type", typelist)
                .putStringArrayList("car_color", colorlist)
                .putStringArrayList("car_status", statusList)
                .putString("users_name", users_name)
                .requestCode(109)
                .launch();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a showing date dialog before the activity is destroyed, so its window is not
        // left attached to a dead activity.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.endTime:
                showStartDateDialog(NPIendTime.getEtFieldInfo(), "endTime");
                break;
            // Reset clears both date fields and reloads the unfiltered holiday list with the same
            // query initView sent.
            case R.id.btn_reset:
                NPIstartTime.setTexts("");
                NPIendTime.setTexts("");
                HashMap<String, String> holidayMap = new HashMap<>();
                holidayMap.put("userId", String.valueOf(getUpUserInfo().getId()));
                holidayMap.put("isValid", "1");//1为有效
                holidayMap.put("page", "1");
                holidayMap.put("limit", "999");
                getmPresenter().listBaseHoliday(holidayMap);
                break;
            case R.id.btn_searchholiday:
            case R.id.btn_search:
                // Search reruns the launch query for the type with a filter added: the trimmed
                // keyword as "name" for users or "plateNum" for cars, and the two date texts for
                // holidays.
                if (LAUNCHER_TYPE.equals("1") || LAUNCHER_TYPE.equals("2") || LAUNCHER_TYPE.equals("14")
                        || LAUNCHER_TYPE.equals("11") || LAUNCHER_TYPE.equals("13") || LAUNCHER_TYPE.equals("5")
                        || LAUNCHER_TYPE.equals("3")) {
                    HashMap<String, String> userMap = new HashMap<>();
                    userMap.put("pageSize", "1000");
                    // Unlike initView, this forces types 13, 14, 11, 5 and 3 to filter 6
                    // regardless of role. Types 1 and 2 follow the same role order as initView.
                    if (isSingle.equals("领导班子") || isSingle.contains("领导会签")
                            || LAUNCHER_TYPE.equals("13") || LAUNCHER_TYPE.equals("14")
                            || LAUNCHER_TYPE.equals("11") || LAUNCHER_TYPE.equals("5") || LAUNCHER_TYPE.equals("3")) {
                        userMap.put("userFilter", "6");
                    } else if (isSingle.equals("部门主任")) {
                        userMap.put("userFilter", "2");
                    } else if (isSingle.contains("各部门领导审阅")) {
                        userMap.put("userFilter", "2");
                    } else if (isSingle.contains("指派相关人员办理")) {
                        userMap.put("userFilter", "1");
                        if(isSingle.contains("#")&&!isSingle.endsWith("#"))
                            userMap.put("departmentId", isSingle.split("#")[1]);
                    }  else if (isSingle.contains("基础干部")) {
                        if(isSingle.contains("#")&&!isSingle.endsWith("#"))
                            userMap.put("departmentId", isSingle.split("#")[1]);
                        userMap.put("userFilter", "1");
                    }
                    userMap.put("pageNumber", "1");
                    userMap.put("name", eTsearchKeywords.getText().toString().trim());
                    getmPresenter().getListUserInfo(userMap);
                } else if (LAUNCHER_TYPE.equals("6")) {
                    HashMap<String, String> carmMap = new HashMap<>();
                    carmMap.put("pageSize", "1000");
                    carmMap.put("pageNumber", "1");
                    carmMap.put("plateNum", eTsearchKeywords.getText().toString().trim());
                    getmPresenter().getListCarInfo(carmMap);
                } else if (LAUNCHER_TYPE.equals("16")) {
                    HashMap<String, String> holidayMap2 = new HashMap<>();
                    holidayMap2.put("userId", String.valueOf(getUpUserInfo().getId()));
                    holidayMap2.put("isValid", "1");//1为有效
                    holidayMap2.put("page", "1");
                    holidayMap2.put("limit", "999");
                    holidayMap2.put("startTime", NPIstartTime.getTexts());
                    holidayMap2.put("endTime", NPIendTime.getTexts());
                    getmPresenter().listBaseHoliday(holidayMap2);
                }
                break;
            case R.id.startTime:
                showStartDateDialog(NPIstartTime.getEtFieldInfo(), "startTime");
                break;
            case R.id.tv_back:
                showKeyboard(false);
                finish();
                break;
            case R.id.tv_next:
                //快速点击拦截
                if (Tools.isFastClick()) {
                    ToastUtil.showShort(this, "点击速度过快，请休息一会");
                    return;
                }
                // Nothing happens until rows exist, so with no list the screen stays open and no
                // result is set.
                if (mCheckAdapter != null && mCheckAdapter.getData() != null && mCheckAdapter.getData().size() > 0) {
                    // For cars, the first checked row's plate number is returned, or an empty
                    // string when no row is checked.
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
                    } else if (LAUNCHER_TYPE.equals("2") || LAUNCHER_TYPE.equals("1")
                            || LAUNCHER_TYPE.equals("13") || LAUNCHER_TYPE.equals("11")
                            || LAUNCHER_TYPE.equals("14") || LAUNCHER_TYPE.equals("5")
                            || LAUNCHER_TYPE.equals("3")) {
                        // Names and ids are joined with commas in list order, and the trailing
                        // comma is cut from users_id only. Two checked rows named A and B with ids
                        // 3 and 7 give users_name "A,B," and users_id "3,7"; with nothing checked,
                        // both are empty.
                        String users = "";
                        String usersId = "";
                        for (int i = 0; i < mCheckAdapter.getData().size(); i++) {
                            if (mCheckAdapter.getData().get(i).isChecked()) {
                                // An empty name falls back to userName, which setNewData sets to
                                // an empty string for user rows.
                                users += Tools.isEmpty(mCheckAdapter.getData().get(i).getName()) ? mCheckAdapter.getData().get(i).getUserName() + "," : mCheckAdapter.getData().get(i).getName() + ",";
                                usersId += mCheckAdapter.getData().get(i).getId() + ",";
                            }
                        }

                        setResult(RESULT_OK,
                                new Intent().putExtra("users_name", users).putExtra("users_id", usersId.length() > 0 ? usersId.substring(0, usersId.length() - 1) : usersId));
                        finish();
                    } else if (LAUNCHER_TYPE.equals("16")) {
                        String users_name = "";
                        String users_id = "";
                        String leave_day = "";
                        for (int i = 0; i < mCheckAdapter.getData().size(); i++) {
                            if (mCheckAdapter.getData().get(i).isChecked()) {
                                // For each checked holiday, the line shows the first 10 characters
                                // of the overtime value (all of a shorter or missing one) followed
                                // by the remaining days. users_id and leave_day keep their trailing
                                // commas.
                                String overtime = mCheckAdapter.getData().get(i).getPhone() == null ? "" : mCheckAdapter.getData().get(i).getPhone();
                                users_name += overtime.substring(0, Math.min(10, overtime.length())) + "(" + mCheckAdapter.getData().get(i).getName() + "天调休)" + "\n";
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
     * Opens a bottom date-time picker. On OK it builds "date hour:minute:second" from the wheels'
     * selected items and writes it into editText and into s_startTime or s_endTime, depending on
     * selectType. The view and its listeners are built before the showing check, so a call made
     * while a dialog is up throws them away.
     */
    private void showStartDateDialog(final EditText editText, final String selectType) {
        View customView01 = LayoutInflater.from(this).inflate(R.layout.dialog_select_date, null);
        final DateWheelView wv_date = customView01.findViewById(R.id.wv_date);
        final DateWheelView wv_time = customView01.findViewById(R.id.wv_time);

        final DateWheelView wv_hour = customView01.findViewById(R.id.wv_hour);
        final DateWheelView wv_minute = customView01.findViewById(R.id.wv_minute);
        final DateWheelView wv_second = customView01.findViewById(R.id.wv_second);

        // The separate time wheel is hidden, and hour, minute and second wheels are used instead.
        wv_time.setVisibility(View.GONE);
        wv_hour.setVisibility(View.VISIBLE);
        wv_minute.setVisibility(View.VISIBLE);
        wv_second.setVisibility(View.VISIBLE);

        // The date wheel starts at index 365 of the built day list; the hour, minute and second
        // wheels start at their first item.
        wv_date.setItems(Tools.buildDays(Tools.getTimeRange()), 365);
        wv_hour.setItems(Tools.hourList(), 00);
        wv_minute.setItems(Tools.minuteList(), 00);
        wv_second.setItems(Tools.secondList(), 00);
        wv_date.setWheelGravity(354);
        wv_date.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String time) {
                XLog.e("date--->" + time);
            }
        });

        wv_time.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String time) {
                XLog.e("time--->" + time);
            }
        });

        wv_hour.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String time) {
                XLog.e("hour--->" + time);
            }
        });
        wv_minute.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String time) {
                XLog.e("minute--->" + time);
            }
        });
        wv_second.setOnItemSelectedListener(new DateWheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String time) {
                XLog.e("second--->" + time);
            }
        });

        TextView tvOk = (TextView) customView01.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) customView01.findViewById(R.id.tv_cancel);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses through the field, which already holds this dialog when OK is tapped
                // because it is assigned below before show.
                bottomDialog.dismiss();
                String covrt = wv_date.getSelectedItem() + " " + wv_hour.getSelectedItem() + ":" +
                        wv_minute.getSelectedItem() + ":" +
                        wv_second.getSelectedItem();
                if (selectType.equals("startTime"))
                    s_startTime = covrt;
                else
                    s_endTime = covrt;

                editText.setText(covrt);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        // Only one dialog at a time: a call made while one is showing returns without replacing
        // it.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(customView01);
        bottomDialog.show();
    }

    /**
     * Each lookup entry is "label#code", and an entry whose code equals the given value supplies
     * its label, with the last match winning. A kind with no match adds an empty string. The
     * result is color, then brand, then type: entries "B#2", "T#1" and "C#5" with brand 2, type 1
     * and color 5 give "CBT". Every entry needs a '#', or index 1 is out of range.
     */
    private String getResultName(String brand, String type, String color) {
        String brandName = "";
        String typeName = "";
        String colorName = "";
        for (int i = 0; i < carBrandList.size(); i++) {
            if (carBrandList.get(i).split("#")[1].equals(brand)) {
                brandName = carBrandList.get(i).split("#")[0];
            }
        }
        for (int i = 0; i < carTypeList.size(); i++) {
            if (carTypeList.get(i).split("#")[1].equals(type)) {
                typeName = carTypeList.get(i).split("#")[0];
            }
        }
        for (int i = 0; i < carColorList.size(); i++) {
            if (carColorList.get(i).split("#")[1].equals(color)) {
                colorName = carColorList.get(i).split("#")[0];
            }
        }
        return colorName + brandName + typeName;
    }

    /**
     * Uses the same "label#code" matching for status, with the last match winning; when nothing
     * matches it returns "使用中".
     */
    private String getCarStatus(String status) {
        String result = "使用中";
        for (int i = 0; i < carStatusList.size(); i++) {
            if (carStatusList.get(i).split("#")[1].equals(status)) {
                result = carStatusList.get(i).split("#")[0];
            }
        }
        return result;
    }

    @Override
    public void itemChecked(View v, int position) {
        switch (v.getId()) {
            case R.id.item_content_ll:
            case R.id.item_checkbox:
                // Clicking the row or its checkbox toggles the item. For type 6 and the "部门领导",
                // "中心领导" and "基础干部" roles, checking one item unchecks all the others.
                if (dataArray.get(position).isChecked()) {
                    dataArray.get(position).setChecked(false);
                } else {
                    dataArray.get(position).setChecked(true);
                    // 单选时取消其它项的选中
                    if (LAUNCHER_TYPE.equals("6") || isSingle.equals("部门领导")
                            || isSingle.equals("中心领导") || isSingle.equals("基础干部")) {
                        for (int i = 0; i < dataArray.size(); i++) {
                            if (i != position)
                                dataArray.get(i).setChecked(false);
                        }
                    }
                }
                mCheckAdapter.notifyDataSetChanged();
                // After the toggle, counts the checked rows. Any change first clears isSelectAll
                // and the box, then sets both again only if every row is checked. With three rows,
                // checking the last unchecked one sets select-all, and unchecking any row clears
                // it. A single-choice list with one row also marks select-all, even though the box
                // is hidden.
                int count = 0;
                for (int i1 = 0; i1 < dataArray.size(); i1++) {
                    if (dataArray.get(i1).isChecked()) {
                        count++;
                    }
                }
                if (isSelectAll) {
                    isSelectAll = false;
                    checkAllCb.setChecked(false);
                }
                if (count == dataArray.size()) {
                    isSelectAll = true;
                    checkAllCb.setChecked(true);
                }
                break;
        }
    }

    /**
     * Stores a non-empty department list and only then runs initView, so labels are ready before
     * user rows are built. Because initView runs on every such call, another non-empty list
     * rebinds the views and sends the list request again. A null or empty list clears the table
     * and asks the presenter for departments again.
     */
    public void initDeptName(List<HashMap<String, Object>> list) {
        if (list != null && list.size() > 0) {
            if (deptNameData != null)
                deptNameData.clear();
            deptNameData = list;
            initView();
        } else {// 部门数据为空时重新请求
            if (deptNameData != null)
                deptNameData.clear();
            getmPresenter().getDept();
        }
    }
}
