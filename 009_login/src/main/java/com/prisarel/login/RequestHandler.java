package com.prisarel.login;

@FunctionalInterface
public interface RequestHandler {
    RequestResult doRequest(Downloader downloader, String checkSum);
}
