package androidx.databinding;

/**
 * The mapper that DataBindingUtil creates: the app's own, which brings those of its modules.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.jalvenia.work.DataBinderMapperImpl());
    }
}
