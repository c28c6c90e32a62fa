/*
 * Pairs a content string with an int position as a read-only value built once in the constructor.
 */
package com.welmelin.distribybasic.model;

public class cls_obj_print {

    private int position;
    private String content;

    public cls_obj_print(int position,String content){
        this.position = position;

        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public int getPosition() {
        return position;
    }
}
