/*
 * Holds one booking entry, a session in a room between two times, as plain strings.
 * participantCount is a String too, so counts must be parsed before arithmetic. toString prints
 * every field in a brace-wrapped, quoted form that is meant for reading.
 */
package com.elritia.cloud.beijing.model;

public class ProItemUpBean {

    private String sessionName;
    private String roomId;
    /**
     * Kept as text, so "10" and "010" are different values here.
     */
    private String participantCount;
    /**
     * The start and end times are stored unparsed. Nothing checks that the start comes before the
     * end.
     */
    private String startDateTime;
    private String endDateTime;
    private String roomName;

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getParticipantCount() {
        return participantCount;
    }

    public void setParticipantCount(String participantCount) {
        this.participantCount = participantCount;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    @Override
    public String toString() {
        // The output order differs from the field order: roomName comes before participantCount.
        // Unset fields print as 'null' inside the quotes, and quotes inside values are not
        // escaped. For example, sessionName "A" with every other field null gives
        // {sessionName='A', roomId='null', roomName='null', ...}.
        return "{" +
                "sessionName='" + sessionName + '\'' +
                ", roomId='" + roomId + '\'' +
                ", roomName='" + roomName + '\'' +
                ", participantCount='" + participantCount + '\'' +
                ", startDateTime='" + startDateTime + '\'' +
                ", endDateTime='" + endDateTime + '\'' +
                '}';
    }
}
