// Stand-in for the Tencent TAI oral-evaluation SDK's error type (device SDK, not served); the
// app only passes it through its callback.
package com.tencent.taisdk;

public class TAIError {
}
