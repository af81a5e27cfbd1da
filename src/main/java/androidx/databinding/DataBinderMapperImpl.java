package androidx.databinding;

/**
 * The application's binding mapper, which DataBindingUtil loads by this name: it hands on to the
 * program's own mapper, which brings in the mappers of the modules it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.samsung.android.gearoplugin.DataBinderMapperImpl());
    }
}
