/*
 * Makes an MKLoader draw with a given LoaderView: it colors that view white, routes the view's
 * redraw requests to the loader, and then writes it into the loader's private loaderView field
 * through reflection.
 */
package com.renlelia.liantao.utils;

import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.renlelia.liantao.R;
import com.tuyenmonkey.mkloader.MKLoader;
import com.tuyenmonkey.mkloader.type.LoaderView;

import java.lang.reflect.Field;

public class MyUtils {


    public static void hookLoadBar(MKLoader mkLoader, LoaderView loaderView) {

        loaderView.setColor(ContextCompat.getColor(mkLoader.getContext(), R.color.white));

        loaderView.setInvalidateListener(mkLoader);
        try {
            // The field is looked up by its exact name. If the lookup fails, the error is printed
            // and the loader keeps its old view, although the new view has already been recolored
            // and given the loader as its listener.
            Field field = mkLoader.getClass()
                    .getDeclaredField("loaderView");
            field.setAccessible(true);
            field.set(mkLoader, loaderView);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e("MyUtils","loaderView替换失败: "+e.toString());
        }
    }
}
