/*
 * Looks up resource ids by type and name within a context's own package, and builds a tinted copy
 * of the game_type_background drawable. Each typed getter passes its resource type to getIdByType.
 * The drawable method uses a context taken once from MyApplication when the class is first loaded.
 */
package com.valrevo.box.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.valrevo.box.MyApplication;
import com.valrevo.box.R;

import java.util.Objects;

public class ResourceIdUtil {

    /**
     * This is read once, at class initialization, so MyApplication must already hold its context
     * before this class is first used.
     */
    private static Context applicationContext = MyApplication.getContext();

    /**
     * 按资源类型和名称获取当前包下资源的id
     *
     * @param context
     * @param resourceType
     * @param sourceName
     * @return
     */
    public static int getIdByType(Context context, String resourceType, String sourceName) {
        // A null context fails here with a NullPointerException carrying this message, instead of
        // failing inside getResources.
        Objects.requireNonNull(context, "-----获取id的上下文为空-----");
        // getIdentifier returns 0 when no resource has that name and type, so callers must treat 0
        // as "not found". For example, getLayoutId(ctx, "no_such_layout") gives 0.
        return context.getResources().getIdentifier(sourceName, resourceType, context.getPackageName());
    }

    public static int getLayoutId(Context context, String layoutName) {
        return getIdByType(context, "layout", layoutName);
    }

    public static int getViewId(Context context, String layoutName) {
        return getIdByType(context, "id", layoutName);
    }

    public static int getDrawableId(Context context, String drawableName) {
        return getIdByType(context, "drawable", drawableName);
    }

    public static int getMipmapId(Context context, String mipmapName) {
        return getIdByType(context, "mipmap", mipmapName);
    }

    public static int getStringId(Context context, String stringName) {
        return getIdByType(context, "string", stringName);
    }

    public static int getColorId(Context context, String colorName) {
        return getIdByType(context, "color", colorName);
    }

    public static int getStyleId(Context context, String styleName) {
        return getIdByType(context, "style", styleName);
    }

    public static int getDimenId(Context context, String dimenName) {
        return getIdByType(context, "dimen", dimenName);
    }

    public static GradientDrawable getGameTypeDrawable(String color) {
        String defColor = "#87CEFA";
        // Only a 7-character value starting with "#" is used. Values such as "#FFF" or "#80FF0000"
        // fall back to the default colour.
        if (color.startsWith("#") && color.length() == 7) {
            defColor = color;
        }

        // The drawable is mutated so it no longer shares state with other users of this resource,
        // and setColor does not change their color.
        GradientDrawable drawable = (GradientDrawable) applicationContext.getResources().getDrawable(R.drawable.game_type_background).mutate();
        drawable.setColor(Color.parseColor(defColor));

        return drawable;
    }
}
