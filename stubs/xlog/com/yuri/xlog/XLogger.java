package com.yuri.xlog;

public class XLogger {
}
