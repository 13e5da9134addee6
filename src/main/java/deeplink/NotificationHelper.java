package deeplink;

import c.j.f0;
import c.j.s0.k;

public class NotificationHelper {


    public static void setChannelName(String channelName) {
        String str = "channel Name =" + channelName;
        k channelReg = f0.m().g.f();
        channelReg.c.remove(channelName);
        channelReg.b.add(channelName);
        channelReg.a(channelReg.a, channelReg.b, channelReg.c);
    }

    public static void setNotificationEnabled(boolean allowNotification) {
        String str = "enableNotification Name =" + allowNotification;
        f0.m().g.c(allowNotification);
    }
}
