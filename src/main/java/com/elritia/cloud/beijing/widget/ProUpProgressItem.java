package com.elritia.cloud.beijing.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/**
 * One session of the large-event form: start and end date-time (picked through DateCallBack),
 * session name and participant count (typed; every change is reported through
 * sessionNameCallBack / participantCounCallBack) and the place (a room picked through
 * roomNameCallBack; the picker writes the room name as text and the room id as the tag of the
 * place field). Row 0 carries the "添加" button and every other row a "删除" button; a tap
 * reports "add" or "del" with the row index through CustomCallBack. setOtherReadOnly also locks
 * the pickers (times, place). Built in code (ProGroupItem, header "第N场"), no layout.
 */
public class ProUpProgressItem extends ProGroupItem {

    private EditText etStartTime;
    private EditText etEndTime;
    private EditText etSessionName;
    private EditText etRoomName;
    private EditText etParticipantCount;

    private CustomCallBack customCallBack;
    private DateCallBack dateCallBack;
    private participantCounCallBack participantCountListener;
    private roomNameCallBack roomNameListener;
    private sessionNameCallBack sessionNameListener;

    public ProUpProgressItem(Context context, int position) {
        super(context, "场");
        setupView();
        setPosition(position);
    }

    private void setupView() {
        etStartTime = addField("开始时间", "请选择开始时间", true, true);
        etEndTime = addField("结束时间", "请选择结束时间", true, true);
        etSessionName = addField("场次名称", "请输入场次名称", false, true);
        etRoomName = addField("活动地点", "请选择活动地点", true, true);
        etParticipantCount = addField("参与人数", "请输入参与人数", false, true);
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

    @Override
    protected void onAddBtnClick(View view, String type) {
        if (customCallBack != null) {
            customCallBack.onclick(view, type, position, getStartTime(), getEndTime());
        }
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
