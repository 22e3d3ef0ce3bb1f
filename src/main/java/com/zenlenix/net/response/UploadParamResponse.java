package com.zenlenix.net.response;

/**
 * STS credentials and target of the OSS upload.
 */
public class UploadParamResponse {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public String bucketName;
    public String endpoint;
}
