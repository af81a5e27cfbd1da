package com.samsung.accessory.saweather;

import androidx.databinding.MergedDataBinderMapper;

/**
 * The weather module's binding mapper: it has no layouts of its own and hands on to the mappers
 * of the weather screens' modules, loaded by name once they are in the program.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    public DataBinderMapperImpl() {
        addMapper("com.samsung.android.weather.app.common");
        addMapper("com.samsung.android.weather.gear.provider");
    }
}
