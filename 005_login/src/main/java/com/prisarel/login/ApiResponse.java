package com.prisarel.login;

import lombok.Generated;

public class ApiResponse extends HttpResponse {

    private final String label;
    private static int emptyStatus = 0 >>> 138 | 0 << -138;
    static final ApiResponse emptyInstance = new ApiResponse(null, ApiResponse.emptyStatus, null);

    public ApiResponse(byte[] data, int success, String label) {
        super(data, success);
        this.label = label;
    }

    @Generated
    public String getLabel() {
        return label;
    }
}
