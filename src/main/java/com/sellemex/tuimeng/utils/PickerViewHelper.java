/*
 * Wraps the date and option pop-up pickers behind one shared, lazily created instance. Each show
 * call builds a fresh pop-up and stores it in the matching field in place of the previous one. It
 * then attaches the caller's listener and anchors the pop-up at the bottom of the given root view.
 */
package com.sellemex.tuimeng.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.sellemex.widget.pickerview.OptionsPickerData;
import com.sellemex.widget.pickerview.OptionsPopupWindow;
import com.sellemex.widget.pickerview.TimePopupWindow;

import java.util.Date;

/**
 * @Description: 封装了选择器，方便调用
 */
public class PickerViewHelper {

    private static PickerViewHelper instance;
    // 时间选择器
    private TimePopupWindow datePicker;
    // 选项选择器
    private OptionsPopupWindow opPicker;

    /**
     * Created on the first call and reused afterwards; the instance holds only the most recently
     * shown pickers.
     */
    public static PickerViewHelper getInstance() {
        if (instance == null) {
            instance = new PickerViewHelper();
        }
        return instance;
    }

    /**
     * 显示时间选择器
     *
     * @param context
     * @param type      时间类型
     * @param root
     * @param listener  回调监听
     */
    public void showDatePicker(Context context, TimePopupWindow.Type type, View root, TimePopupWindow.OnTimeSelectListener listener) {
        // The picker opens preset to the current moment, since both setTime and showAtLocation
        // receive a new Date.
        datePicker = new TimePopupWindow(context, type);
        // 设置当前的时间
        datePicker.setTime(new Date());
        // 设置回调监听
        datePicker.setOnTimeSelectListener(listener);
        // 显示时间选择器
        datePicker.showAtLocation(root, Gravity.BOTTOM, 0, 0, new Date());
    }

    /**
     * Chooses how many option columns showOptionPicker fills from the picker data: three, two or
     * one.
     */
    public enum OptionType {
        ALL,            // 三个选择项
        TWO_OPTION,     // 两个选择项
        ONE_OPTION      // 一个选择项
    }

    /**
     * 显示选项选择器
     *
     * @param context
     * @param root
     * @param isLinked  是否需要联动
     * @param listener  回调监听
     */
    public void showOptionPicker(Context context, View root, OptionType type, OptionsPickerData pickerData, boolean isLinked, OptionsPopupWindow.OnOptionsSelectListener listener) {
        // 选项选择器
        opPicker = new OptionsPopupWindow(context);
        // Each case passes only as many item lists as it has columns and starts every column at
        // index 0. isLinked is not used for ONE_OPTION, and a null type throws
        // NullPointerException at this switch.
        switch (type) {
            case ALL:
                // 设置三级联动效果
                opPicker.setPicker(pickerData.getOptions1Items(), pickerData.getOptions2Items(), pickerData.getOptions3Items(), isLinked);
                // 设置默认选中的三级项目
                opPicker.setSelectOptions(0, 0 , 0);
                break;
            case TWO_OPTION:
                // 设置二级联动效果
                opPicker.setPicker(pickerData.getOptions1Items(), pickerData.getOptions2Items(), isLinked);
                // 设置默认选中的二级项目
                opPicker.setSelectOptions(0, 0);
                break;
            case ONE_OPTION:
                // 设置一级选择器
                opPicker.setPicker(pickerData.getOptions1Items());
                // 设置默认选中的一级项目
                opPicker.setSelectOptions(0);
                break;
            // All three constants have cases above, so a non-null type never reaches here.
            default:
                break;
        }
        // 设置回调监听
        opPicker.setOnoptionsSelectListener(listener);
        // 显示选择器
        opPicker.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

}
