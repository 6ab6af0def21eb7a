// Stand-in for the camera SDK (a device): text reply of a CGI call.
package com.daltavia.sdk;

public class StrData {
    public String str;
}
