package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One session of the large-event form: start and end date-time (picked through DateCallBack),
 * session name and participant count (typed; every change is reported through
 * sessionNameCallBack / participantCounCallBack) and the place (a room picked through
 * roomNameCallBack; the picker writes the room name as text and the room id as the tag of the
 * place field). Row 0 carries the "添加" button and every other row a "删除" button; a tap
 * reports "add" or "del" with the row index through CustomCallBack. Built in code, no layout.
 */
public class ProUpProgressItem extends LinearLayout {

    private static final int TEXT_COLOR = 0xFF333333;
    private static final int HINT_COLOR = 0xFF999999;
    private static final int RED = 0xFFD15E4F;

    private int position;
    private TextView tvGroup;
    private TextView addBtn;
    private EditText etStartTime;
    private EditText etEndTime;
    private EditText etSessionName;
    private EditText etRoomName;
    private EditText etParticipantCount;
    private boolean otherReadOnly;

    private CustomCallBack customCallBack;
    private DateCallBack dateCallBack;
    private participantCounCallBack participantCountListener;
    private roomNameCallBack roomNameListener;
    private sessionNameCallBack sessionNameListener;

    public ProUpProgressItem(Context context, int position) {
        super(context);
        setupView();
        setPosition(position);
    }

    private void setupView() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(15), dp(10), dp(15), dp(10));
        tvGroup = new TextView(getContext());
        tvGroup.setTextColor(TEXT_COLOR);
        tvGroup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        header.addView(tvGroup, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addBtn = new TextView(getContext());
        addBtn.setTextColor(RED);
        addBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addBtn.setPadding(dp(10), dp(4), 0, dp(4));
        addBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customCallBack != null) {
                    customCallBack.onclick(v, position == 0 ? "add" : "del", position, getStartTime(), getEndTime());
                }
            }
        });
        header.addView(addBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header);

        etStartTime = addField("开始时间", "请选择开始时间", true);
        etEndTime = addField("结束时间", "请选择结束时间", true);
        etSessionName = addField("场次名称", "请输入场次名称", false);
        etRoomName = addField("活动地点", "请选择活动地点", true);
        etParticipantCount = addField("参与人数", "请输入参与人数", false);
        etParticipantCount.setInputType(InputType.TYPE_CLASS_NUMBER);

        etStartTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!otherReadOnly && dateCallBack != null) {
                    dateCallBack.onclick(etStartTime, "startDate", position);
                }
            }
        });
        etEndTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!otherReadOnly && dateCallBack != null) {
                    dateCallBack.onclick(etEndTime, "endDate", position);
                }
            }
        });
        etRoomName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!otherReadOnly && roomNameListener != null) {
                    roomNameListener.onclick(etRoomName, position);
                }
            }
        });
        etSessionName.addTextChangedListener(new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (sessionNameListener != null) {
                    sessionNameListener.onclick(s.toString(), position);
                }
            }
        });
        etParticipantCount.addTextChangedListener(new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (participantCountListener != null) {
                    participantCountListener.onclick(s.toString(), position);
                }
            }
        });
    }

    private abstract static class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Adds a labelled row (red star, label, input) followed by a thin divider. A picker row is
     * not typed into: it only reacts to taps.
     */
    private EditText addField(String label, String hint, boolean picker) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(15), dp(10), dp(15), dp(10));
        TextView star = new TextView(getContext());
        star.setText("*");
        star.setTextColor(RED);
        row.addView(star);
        TextView tvLabel = new TextView(getContext());
        tvLabel.setText(label);
        tvLabel.setTextColor(TEXT_COLOR);
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvLabel.setPadding(dp(2), 0, dp(10), 0);
        row.addView(tvLabel, new LayoutParams(dp(90), LayoutParams.WRAP_CONTENT));
        EditText et = new EditText(getContext());
        et.setBackground(null);
        et.setHint(hint);
        et.setHintTextColor(HINT_COLOR);
        et.setTextColor(TEXT_COLOR);
        et.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        et.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        et.setPadding(0, 0, 0, 0);
        et.setSingleLine(true);
        if (picker) {
            et.setCursorVisible(false);
            et.setFocusable(false);
            et.setFocusableInTouchMode(false);
        }
        row.addView(et, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row);
        View line = new View(getContext());
        line.setBackgroundColor(0xFFEEEEEE);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        return et;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Renumbers the row: the header shows "第N场" (N = position + 1) and row 0 keeps the add
     * button while the others get a delete button.
     */
    public void setPosition(int position) {
        this.position = position;
        tvGroup.setText("第" + (position + 1) + "场");
        addBtn.setText(position == 0 ? "+ 添加" : "删除");
    }

    public View getAddBtn() {
        return addBtn;
    }

    public String getStartTime() {
        return text(etStartTime);
    }

    public String getEndTime() {
        return text(etEndTime);
    }

    public String getsessionName() {
        return text(etSessionName);
    }

    public String getroomName() {
        return text(etRoomName);
    }

    /**
     * The room id kept in the place field's tag, or "" when no room is picked.
     */
    public String getRoomId() {
        return etRoomName.getTag() == null ? "" : etRoomName.getTag().toString();
    }

    public String getparticipantCount() {
        return text(etParticipantCount);
    }

    private static String text(EditText et) {
        return et.getText() == null ? "" : et.getText().toString();
    }

    public void setStartTime(String startTime) {
        etStartTime.setText(startTime == null ? "" : startTime);
    }

    public void setEndTime(String endTime) {
        etEndTime.setText(endTime == null ? "" : endTime);
    }

    public void setsessionName(String sessionName) {
        etSessionName.setText(sessionName == null ? "" : sessionName);
    }

    public void setRoomName(String roomName) {
        etRoomName.setText(roomName == null ? "" : roomName);
    }

    public void setRoomId(String roomId) {
        etRoomName.setTag(roomId);
    }

    public void setparticipantCount(String participantCount) {
        etParticipantCount.setText(participantCount == null ? "" : participantCount);
    }

    /**
     * Locks or unlocks the typed fields (session name, participant count).
     */
    public void setContentReadOnly(boolean readOnly) {
        lock(etSessionName, readOnly);
        lock(etParticipantCount, readOnly);
    }

    private static void lock(EditText et, boolean readOnly) {
        et.setEnabled(!readOnly);
        et.setFocusable(!readOnly);
        et.setFocusableInTouchMode(!readOnly);
    }

    /**
     * Locks or unlocks the pickers (times, place) and hides or shows the add/delete button. A
     * hidden button can still be clicked from code (the form does that to add rows while it
     * fills stored sessions).
     */
    public void setOtherReadOnly(boolean readOnly) {
        this.otherReadOnly = readOnly;
        addBtn.setVisibility(readOnly ? View.GONE : View.VISIBLE);
    }

    public void setCustomCallBack(CustomCallBack customCallBack) {
        this.customCallBack = customCallBack;
    }

    public void setDateCallBack(DateCallBack dateCallBack) {
        this.dateCallBack = dateCallBack;
    }

    public void setparticipantCounCallBack(participantCounCallBack callBack) {
        this.participantCountListener = callBack;
    }

    public void setRoomNameCallBack(roomNameCallBack callBack) {
        this.roomNameListener = callBack;
    }

    public void setsessionNameCallBack(sessionNameCallBack callBack) {
        this.sessionNameListener = callBack;
    }

    /**
     * type is "add" (row 0) or "del" (other rows); startTime and endTime are the row's times.
     */
    public interface CustomCallBack {
        void onclick(View view, String type, int position, String startTime, String endTime);
    }

    /**
     * selectType is "startDate" or "endDate"; the listener writes the picked value into editText.
     */
    public interface DateCallBack {
        void onclick(EditText editText, String selectType, int position);
    }

    public interface participantCounCallBack {
        void onclick(String proId, int position);
    }

    /**
     * The listener opens the room picker on roomName, which gets the name as text and the id as
     * tag.
     */
    public interface roomNameCallBack {
        void onclick(EditText roomName, int position);
    }

    public interface sessionNameCallBack {
        void onclick(String proId, int position);
    }
}
