/*
 * Launches the classroom page list screen with a fixed title and section labels. Each static
 * method builds its own list and passes it, together with the given context and an identical URL
 * string, to ClassroomPageListActivity.Companion.startActivity.
 */
package com.renlelia.liantao.module.classroom;

import android.content.Context;

import java.util.ArrayList;

/**
 * No fields or shared state, so the launchers are independent and can be called in any order.
 */
public class ClassroomPageListActivityOpenHelper {

    public static void openNovice(Context context){
        // Each call builds a new list; entries keep insertion order, and lists hold two or three
        // labels depending on the method.
        ArrayList<String>list = new ArrayList<>();
        list.add("新手入门");
        list.add("业务入门");
        list.add("业务提升");
        // Only the title and labels differ between methods; the URL argument is the same string in
        // all six.
        ClassroomPageListActivity.Companion.startActivity(context,"新手教程",list,"www.baidu.com");
    }

    public static void openJuniorClass(Context context){
        ArrayList<String>list = new ArrayList<>();
        list.add("背书篇");
        list.add("迎流篇");
        list.add("养粉秘籍");
        ClassroomPageListActivity.Companion.startActivity(context,"初级课堂",list,"www.baidu.com");
    }

    public static void openIntermediateClass(Context context){
        ArrayList<String>list = new ArrayList<>();
        list.add("运营经理入门");
        list.add("裂变篇");
        ClassroomPageListActivity.Companion.startActivity(context,"中级课堂",list,"www.baidu.com");
    }

    public static void openSeniorClass(Context context){
        ArrayList<String>list = new ArrayList<>();
        list.add("文化篇");
        list.add("管理篇");
        list.add("EMBA");
        ClassroomPageListActivity.Companion.startActivity(context,"高级课堂",list,"www.baidu.com");
    }

    public static void openHigherUps(Context context){
        ArrayList<String>list = new ArrayList<>();
        list.add("实战案例");
        list.add("成长故事");
        ClassroomPageListActivity.Companion.startActivity(context,"大咖分享",list,"www.baidu.com");
    }

    public static void openGrowth(Context context){
        ArrayList<String>list = new ArrayList<>();
        list.add("A粉增长点");
        list.add("B粉增长点");
        list.add("奖金增长点");
        ClassroomPageListActivity.Companion.startActivity(context,"增长点",list,"www.baidu.com");
    }
}
