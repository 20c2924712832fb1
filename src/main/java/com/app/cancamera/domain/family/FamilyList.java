package com.app.cancamera.domain.family;

import java.util.ArrayList;

/**
 * One page of the user's families from /v2/home/List, with the page position.
 */
public class FamilyList {
    private int curPage;
    private int totalPage;
    private ArrayList<Family> data = new ArrayList<>();

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public ArrayList<Family> getData() {
        return data;
    }

    public void setData(ArrayList<Family> data) {
        this.data = data;
    }
}
