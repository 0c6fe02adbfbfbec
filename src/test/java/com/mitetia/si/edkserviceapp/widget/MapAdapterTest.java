package com.mitetia.si.edkserviceapp.widget;

import static com.mitetia.si.edkserviceapp.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mitetia.si.edkserviceapp.R;
import com.mitetia.si.edkserviceapp.common.ObjectCommand;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MapAdapter/MapItem 按登记的键填充文字、评分与图片。 */
@RunWith(RobolectricTestRunner.class)
public class MapAdapterTest {

	private Map<String, String> clicked;

	@Test
	public void fillsRegisteredTextRatingAndImageViews() {
		final Context context = RuntimeEnvironment.getApplication();
		MapAdapter adapter = new MapAdapter(context, new MapAdapter.ViewFactory() {
			public View createView() {
				LinearLayout row = new LinearLayout(context);
				row.addView(view(new TextView(context), R.id.fwtj_item_wdmc));
				row.addView(view(new TextView(context), R.id.fwtj_item_message));
				row.addView(view(new RatingBar(context), R.id.fwtj_item_tjfs));
				row.addView(view(new ImageView(context), R.id.fwtj_item_image));
				return row;
			}
		});
		adapter.setRegisteredTextIds(ids("jgmc", R.id.fwtj_item_wdmc, "message", R.id.fwtj_item_message));
		adapter.setRegisteredRatingIds(ids("tjf", R.id.fwtj_item_tjfs));
		adapter.setRegisteredImageIds(ids("image", R.id.fwtj_item_image));
		adapter.setItemClickedCommand(new ObjectCommand<Map<String, String>>() {
			public void execute(Map<String, String> data) {
				clicked = data;
			}
		});
		adapter.addItems(Arrays.asList(
				row("jgmc", "南海银行东胜支行", "message", "推荐率：96", "tjf", "4.5", "image", String.valueOf(R.drawable.nav_hover)),
				row("jgmc", null, "message", "", "tjf", "3", "image", "nav_hover", "other", "x"),
				row("jgmc", "海湾社区医院", "tjf", "")));

		View first = adapter.getView(0, null, null);
		assertEquals("南海银行东胜支行", text(first, R.id.fwtj_item_wdmc));
		assertEquals(View.VISIBLE, first.findViewById(R.id.fwtj_item_message).getVisibility());
		assertEquals(4.5f, ((RatingBar) first.findViewById(R.id.fwtj_item_tjfs)).getRating(), 0.001f);
		assertEquals(R.drawable.nav_hover,
				shadowOf(((ImageView) first.findViewById(R.id.fwtj_item_image)).getDrawable()).getCreatedFromResId());
		// 未设为可点击：点击不执行命令
		assertFalse(first.performClick());

		View second = adapter.getView(1, null, null);
		assertEquals("", text(second, R.id.fwtj_item_wdmc)); // 空值清空文字
		assertEquals(View.GONE, second.findViewById(R.id.fwtj_item_message).getVisibility()); // 空消息隐藏
		assertEquals(3f, ((RatingBar) second.findViewById(R.id.fwtj_item_tjfs)).getRating(), 0.001f);
		assertNull(((ImageView) second.findViewById(R.id.fwtj_item_image)).getDrawable()); // 非数字不取图
		// 评分为空：不显示评分，其余照常
		View third = adapter.getView(2, null, null);
		assertEquals(0f, ((RatingBar) third.findViewById(R.id.fwtj_item_tjfs)).getRating(), 0.001f);
		assertEquals("海湾社区医院", text(third, R.id.fwtj_item_wdmc));

		adapter.setItemClickable(true);
		adapter.getView(1, null, null).performClick();
		assertSame(adapter.getItem(1), clicked);
	}

	private static View view(View view, int id) {
		view.setId(id);
		return view;
	}

	private static Map<String, Integer> ids(Object... pairs) {
		Map<String, Integer> ids = new HashMap<String, Integer>();
		for (int i = 0; i < pairs.length; i += 2) {
			ids.put((String) pairs[i], (Integer) pairs[i + 1]);
		}
		return ids;
	}

	private static Map<String, String> row(String... pairs) {
		Map<String, String> row = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			row.put(pairs[i], pairs[i + 1]);
		}
		return row;
	}
}
