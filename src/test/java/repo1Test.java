/*
 * Drives repo1 the way a player would and checks the window title, label texts and private fields.
 * Before each test, a fresh repo1 is built on a new Stage. Actions go through fx, which runs them
 * on the JavaFX thread and waits, so each assertion sees the finished result. Tests press buttons,
 * fire menu items, type keys and fire mouse events at board cells. Tests that need a known food
 * cell call food before start, because food replaces the game's random source.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

//プレイヤーと同じ操作で repo1 を動かすテスト（Monocle でディスプレイなし）
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class repo1Test {
	private repo1 game;
	private Stage stage;

	/**
	 * Lets lambdas throw checked exceptions, which Runnable forbids; fx passes them back to the
	 * test thread.
	 */
	private interface Step {
		void run() throws Exception;
	}

	@BeforeAll
	static void toolkit() {
		// The toolkit is started once for the whole class; each test builds its own scene inside
		// fx.
		Platform.startup(()->{});
	}

	@BeforeEach
	void title() throws Exception {
		fx(()->{
			game=new repo1();
			stage=new Stage();
			game.start(stage);
		});
	}

	//FXスレッドで実行して終わるまで待つ
	private static void fx(Step step) throws Exception {
		CompletableFuture<Void> done=new CompletableFuture<>();
		Platform.runLater(()->{
			try {
				step.run();
				done.complete(null);
			}catch(Throwable t) {
				// Any Throwable, assertion errors included, fails the future, so done.get rethrows
				// it on the test thread wrapped in an ExecutionException.
				done.completeExceptionally(t);
			}
		});
		// Throws TimeoutException if the FX thread does not finish the step within ten seconds.
		done.get(10, TimeUnit.SECONDS);
	}

	private static Field declared(String name) throws Exception {
		Field f=repo1.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private Object field(String name) throws Exception {
		return declared(name).get(game);
	}

	//次の盤面でごはんを (fx, fy) に置く
	private void food(int fx, int fy) throws Exception {
		// Ignores bound and alternates answers: food(6, 7) makes nextInt return 6, 7, 6, 7 and so
		// on.
		declared("rand").set(game, new Random() {
			int n;
			public int nextInt(int bound) {
				return n++%2==0 ? fx : fy;
			}
		});
	}

	/**
	 * Indexed [x][y]. The tests read 0 as empty, 1 as the pig, 2 as food and 3 as the pig standing
	 * on food.
	 */
	private int[][] state() throws Exception {
		return (int[][])field("state");
	}

	private void start(String name) throws Exception {
		fx(()->{
			((TextField)stage.getScene().lookup(".text-field")).setText(name);
			((Button)stage.getScene().lookup("#next")).fire();
		});
	}

	/**
	 * Searches only the first menu; an id with no match does nothing.
	 */
	private void menu(String id) throws Exception {
		fx(()->{
			MenuBar bar=(MenuBar)((BorderPane)stage.getScene().getRoot()).getTop();
			for(MenuItem item:bar.getMenus().get(0).getItems()) {
				if(id.equals(item.getId())) {
					item.fire();
				}
			}
		});
	}

	private boolean shows(String text) {
		for(Node node:stage.getScene().getRoot().lookupAll(".label")) {
			if(text.equals(((Label)node).getText())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * KEY_TYPED carries the character itself, so the key code stays UNDEFINED.
	 */
	private void type(String ch) throws Exception {
		fx(()->Event.fireEvent(stage.getScene().lookup(".text-field"),
				new KeyEvent(KeyEvent.KEY_TYPED, ch, "", KeyCode.UNDEFINED, false, false, false, false)));
	}

	//マス (x1, y1) で押してマス (x2, y2) で離す
	private void drag(int x1, int y1, int x2, int y2) throws Exception {
		fx(()->{
			Label board=null;
			for(Node node:stage.getScene().getRoot().lookupAll(".label")) {
				// The board is the label 360 wide; if several labels match, the last one wins.
				if(((Label)node).getPrefWidth()==360) {
					board=(Label)node;
				}
			}
			mouse(board, MouseEvent.MOUSE_PRESSED, x1, y1);
			// Fires no MOUSE_RELEASED event; the press cell and the click cell can differ, as they
			// do in a drag.
			mouse(board, MouseEvent.MOUSE_CLICKED, x2, y2);
		});
	}

	private void click(int x, int y) throws Exception {
		drag(x, y, x, y);
	}

	private static void mouse(Label board, EventType<MouseEvent> type, int x, int y) {
		// Each cell is 40 px wide, and the +20 aims at its centre: cell (2, 3) becomes local point
		// (100, 140), which is then converted to scene coordinates.
		Point2D p=board.localToScene(x*40+20, y*40+20);
		Event.fireEvent(board, new MouseEvent(type, p.getX(), p.getY(), 0, 0, MouseButton.PRIMARY, 1,
				false, false, false, false, true, false, false, false, false, false, null));
	}

	@Test
	void titleScreen() throws Exception {
		assertEquals("ごはん探し！", stage.getTitle());
		assertNotNull(stage.getScene().lookup(".text-field"));
		assertEquals("はじめる", ((Button)stage.getScene().lookup("#next")).getText());
	}

	@Test
	void startTakesNameOrDefault() throws Exception {
		food(6, 7);
		start("ぶた");
		assertEquals("ごはん探し", stage.getTitle());
		assertTrue(shows("ぶたは0回鼻を鳴らした"));
		assertEquals(1, state()[0][0]);
		menu("title");
		// A name made only of ASCII and ideographic spaces falls back to the default name.
		start(" \u3000 ");
		assertTrue(shows("ピグレットは0回鼻を鳴らした"));
	}

	@Test
	void clickMovesPig() throws Exception {
		food(6, 7);
		start("");
		click(2, 3);
		assertEquals(1, state()[2][3]);
		assertEquals(0, state()[0][0]);
		click(6, 7);
		assertEquals(3, state()[6][7]);
		assertEquals(0, state()[2][3]);
		click(1, 8);
		assertEquals(2, state()[6][7]);
		assertEquals(1, state()[1][8]);
		// When the press cell and the click cell differ, the pig must stay where it is.
		drag(3, 3, 5, 5);
		assertEquals(1, state()[1][8]);
		assertEquals(0, state()[3][3]);
		assertEquals(0, state()[5][5]);
	}

	@Test
	void sniffHintsThreeTimes() throws Exception {
		food(6, 7);
		start("");
		type("q");
		assertTrue(shows("→↓の方向にある気がする"));
		assertTrue(shows("ピグレットは1回鼻を鳴らしました"));
		click(6, 7);
		// An upper-case key works the same as a lower-case one.
		type("Q");
		assertTrue(shows("!!!???非常に強い匂いだ！"));
		assertTrue(shows("ピグレットは2回鼻を鳴らしました"));
		type("q");
		assertTrue(shows("ピグレットはもうごはんを探せない！！"));
		click(8, 0);
		type("q");
		assertTrue(shows("!!!???非常に強い匂いだ！"));
		// After four sniff key presses, count is still 3.
		assertEquals(3, field("count"));
	}

	@Test
	void digEndsGame() throws Exception {
		food(6, 7);
		start("");
		click(6, 7);
		type("a");
		assertEquals("おめでとう！", stage.getTitle());
		// Calls the setup directly to start a second round on a new stage.
		title();
		food(6, 7);
		start("");
		click(1, 1);
		type("A");
		assertEquals("君が今日の晩御飯だ！", stage.getTitle());
	}

	@Test
	void newGameResetsCount() throws Exception {
		food(6, 7);
		start("");
		type("q");
		type("a");
		fx(()->((Button)stage.getScene().lookup("#restart")).fire());
		assertEquals("ごはん探し", stage.getTitle());
		assertTrue(shows("ピグレットは0回鼻を鳴らした"));
		type("q");
		menu("restart");
		assertTrue(shows("ピグレットは0回鼻を鳴らした"));
		type("q");
		menu("title");
		assertEquals("ごはん探し！", stage.getTitle());
		start("");
		assertTrue(shows("ピグレットは0回鼻を鳴らした"));
	}

	@Test
	void foodUnderPigAtStart() throws Exception {
		food(0, 0);
		start("");
		int foods=0;
		for(int[] column:state()) {
			for(int cell:column) {
				// Counts cells holding food, with or without the pig on them; exactly one is
				// expected even when the food lands on the pig's start cell.
				foods+=cell>=2 ? 1 : 0;
			}
		}
		assertEquals(1, foods);
		assertEquals(3, state()[0][0]);
		type("q");
		assertTrue(shows("!!!???非常に強い匂いだ！"));
		type("a");
		assertEquals("おめでとう！", stage.getTitle());
	}

	//ツールキットはもう一度起動できないので最後に実行する
	@Test
	@Order(Integer.MAX_VALUE)
	void finishExits() throws Exception {
		// A one-slot array lets the lambda hand the thread back, since lambdas cannot assign to
		// local variables.
		Thread[] fxThread=new Thread[1];
		fx(()->fxThread[0]=Thread.currentThread());
		menu("finish");
		// The test passes only if the FX thread ends within ten seconds of the finish item.
		fxThread[0].join(10000);
		assertFalse(fxThread[0].isAlive());
	}
}
