/*
 * Runs both ends of the push library's AIDL interfaces in one Robolectric process and checks that
 * calls and the receiver callback survive marshalling. The service stub keeps the receiver it is
 * given and answers each command with a callBackResult and a messageReceiver call, and the
 * receiver stub writes every call it gets into one list whose final contents are compared.
 */
package cn.zendarel.tsg.mpush;

import android.os.IInterface;
import android.os.RemoteException;

import cn.zendarel.tsg.mpush.aidl.AIDLClient;
import cn.zendarel.tsg.mpush.aidl.AIDLMessageReciver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The cross-process AIDL contract. */
@RunWith(RobolectricTestRunner.class)
public class PushImTest {

    @Test public void aidlCallsCrossTheBinderBothWays() throws RemoteException {
        List<String> got = new ArrayList<>();
        // both binders hide their local interface, so every call goes through Proxy → Parcel → onTransact
        AIDLMessageReciver.Stub receiver = new AIDLMessageReciver.Stub() {
            @Override public void callBackResult(String handleCode, int command, int statusCode, String message, boolean isRepeat) {
                got.add(handleCode + "/" + command + "/" + statusCode + "/" + message + "/" + isRepeat);
            }
            @Override public void messageReceiver(String message, int command, String auth) {
                got.add(message + "/" + command + "/" + auth);
            }
            @Override public IInterface queryLocalInterface(String descriptor) {
                return null;
            }
        };
        AIDLClient.Stub service = new AIDLClient.Stub() {
            // Holds whatever setMessageReceiver got; since the receiver's queryLocalInterface
            // returns null, this is a proxy, so callbacks cross the binder too.
            AIDLMessageReciver client;
            @Override public void aidlHandleByCommand(int command, boolean isWakeUpMain, String message, String messageid) throws RemoteException {
                client.callBackResult(messageid, command, 0, message, !isWakeUpMain);
                client.messageReceiver(message, command, "auth");
            }
            @Override public boolean imIsStart() {
                return client != null;
            }
            @Override public void mainServiceDead() {
                got.add("dead");
            }
            @Override public void setMessageReceiver(AIDLMessageReciver receiver) {
                client = receiver;
            }
            @Override public IInterface queryLocalInterface(String descriptor) {
                return null;
            }
        };
        AIDLClient remote = AIDLClient.Stub.asInterface(service);
        // imIsStart stays false until a receiver has been set.
        assertFalse(remote.imIsStart());
        remote.setMessageReceiver(receiver);
        assertTrue(remote.imIsStart());
        remote.aidlHandleByCommand(3099, true, "你好", "id7");
        remote.mainServiceDead();
        // Trace: isWakeUpMain true becomes isRepeat false and status 0 with messageid first, then
        // the message, command and fixed auth; mainServiceDead adds the last entry.
        assertEquals(Arrays.asList("id7/3099/0/你好/false", "你好/3099/auth", "dead"), got);
    }
}
