package scratch;

import android.view.LayoutInflater;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbgTest {
    @Test
    public void t() throws Exception {
        LayoutInflater inf = LayoutInflater.from(RuntimeEnvironment.getApplication());
        View v = inf.inflate(com.samsung.android.weather.app.common.R.layout.wx_search_list_item, null, false);
        System.out.println("TAG " + v.getTag() + " " + v);
        System.out.println("APPCOMMON " + new com.samsung.android.weather.app.common.DataBinderMapperImpl().getDataBinder(null, v, com.samsung.android.weather.app.common.R.layout.wx_search_list_item));
        java.lang.reflect.Field f = DataBindingUtil.class.getDeclaredField("sMapper");
        f.setAccessible(true);
        DataBinderMapper m = (DataBinderMapper) f.get(null);
        System.out.println("MAPPER " + m + " -> " + m.getDataBinder(null, v, com.samsung.android.weather.app.common.R.layout.wx_search_list_item));
        System.out.println("BIND " + DataBindingUtil.bind(v));
    }
}
