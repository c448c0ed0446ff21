/*
 * Checks the lottery wheel: each spin costs 10 points, and the prize under the pointer decides
 * which dialog shows and how the server balance moves. It also checks that the rules dialog names
 * both the cost and the prize. prizesDrawn draws the wheel onto a recording canvas rather than the
 * screen, so the test can read which prize the wheel stopped on.
 */
package com.dravador.ymcity.view.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.ServerTestCase;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.UserPointsAccountRespJson;
import com.dravador.ymcity.view.Lottery2Dialog;
import com.dravador.ymcity.view.Lottery3Dialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LotteryActivityTest extends ServerTestCase {

	/**
	 * The prizes drawn on the wheel, the one in the sector under the pointer first; the pointer stands
	 * straight up (270° on the canvas).
	 */
	private static List<String> prizesDrawn(View pan) {
		final List<String> prizes = new ArrayList<String>();
		// The canvas keeps only the last arc drawn, and each label is taken to belong to the arc
		// drawn just before it, so the wheel must draw each arc before its text.
		pan.draw(new Canvas() {
			private float start, sweep;

			@Override
			public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
				start = startAngle;
				sweep = sweepAngle;
			}

			@Override
			public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
				// The angle from the arc's start to 270° is folded into the range 0 to 360, and a
				// label whose sector covers that angle goes first. With sweep 60, start 240 gives
				// 30, which is below 60, so the label goes first; start 300 gives (-30 + 360) %
				// 360 = 330, so the label is appended.
				prizes.add(((270f - start) % 360f + 360f) % 360f < sweep ? 0 : prizes.size(), text);
			}
		});
		return prizes;
	}

	/** The points the server holds for the logged-in user. */
	private static long serverBalance() throws Exception {
		return call(UserPointsAccountRespJson.class,
				r -> HttpInterface.getPointAccount(YMCityApplication.getInstance().getUseId(), r)).getData().getScore();
	}

	@Test
	public void eachSpinCostsTenAndShowsThePrizeItStoppedOn() throws Exception {
		logIn();
		LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class).setup().get();
		assertEquals("200", textOf(lottery, R.id.my_points_flag_tv));
		View start = lottery.findViewById(R.id.id_start_btn);
		View pan = lottery.findViewById(R.id.id_luckypan);
		// Across all its sectors, the wheel's labels come down to these two prizes.
		assertEquals(new HashSet<String>(Arrays.asList("谢谢参与", "50积分")), new HashSet<String>(prizesDrawn(pan)));
		// The logged-in test user starts at 200 points, as the screen showed above.
		long balance = 200;
		Set<String> prizes = new HashSet<String>();
		// The loop allows up to six spins and stops once both prizes have come up.
		for (int spin = 0; spin < 6 && prizes.size() < 2; spin++) {
			start.performClick();
			// The wheel runs a little longer before each stop tap, 1000 ms, then 1130 ms, then
			// 1260 ms and so on, so it stops on different sectors; the five seconds after the tap
			// let it come to rest.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 + 130 * spin));
			start.performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

			String prize = prizesDrawn(pan).get(0);
			prizes.add(prize);
			Dialog outcome = ShadowDialog.getLatestDialog();
			assertTrue(outcome.isShowing());
			// The 50-point prize shows a Lottery3Dialog, and anything else shows a Lottery2Dialog.
			assertEquals(prize, "50积分".equals(prize) ? Lottery3Dialog.class : Lottery2Dialog.class, outcome.getClass());
			// A win nets 50 - 10 = 40 and a miss costs 10, so from 200 a miss and then a win give
			// 190 and then 230.
			balance += "50积分".equals(prize) ? 40 : -10;
			// The server is polled for up to 50 × 100 ms = 5 s until it holds the new balance.
			for (int i = 0; i < 50 && serverBalance() != balance; i++) {
				rest(100);
			}
			assertEquals(balance, serverBalance());
			outcome.findViewById(R.id.lottery_btn_sure).performClick();
		}
		assertEquals(2, prizes.size());
		// Both the deduction toast and the win toast must have shown at some point during the
		// spins.
		assertTrue(ShadowToast.showedToast("本次抽奖扣除 10积分"));
		assertTrue(ShadowToast.showedToast("抽奖赠送50积分,注意查看"));
	}

	@Test
	public void theRulesDialogStatesTheCostAndThePrize() throws Exception {
		LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class).setup().get();
		lottery.findViewById(R.id.lottery_rule_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		String rules = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.rule_dialog_content)).getText()
				.toString();
		assertTrue(rules, rules.contains("10积分") && rules.contains("50积分"));
	}
}
