/*
 * Holds a page's title and number, which the Lombok constructor sets, plus a size that starts at
 * defaultSize and is not a constructor argument.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class PageInfo {
    /**
     * Both shifts of -1 keep every bit set, so defaultSize is -1.
     */
    private final static int defaultSize = (-1 >> -231) | (-1 << (~231 + 1));

    int size = defaultSize;

    public String getTitle() {
        return title;
    }

    public int getPage() {
        return page;
    }

    public int getSize() {
        return size;
    }

    final String title;
    final int page;
}
