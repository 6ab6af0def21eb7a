// Stand-in for the camera SDK (a device): a camera's alarm mail sender; -1 marks an unread port or TLS mode.
package com.daltavia.sdk;

public class SMTPConfig {
    public int isEnable;
    public String server;
    public int port = -1;
    public int isNeedAuth;
    public int tls = -1;
    public String user;
    public String password;
    public String sender;
    public String reciever;
}
