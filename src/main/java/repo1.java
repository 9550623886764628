/*
 * A one-window JavaFX game in which a pig searches a 9x9 grid for one hidden food cell. start
 * shows a title scene whose button reads the player name and builds the game scene, and the game
 * scene calls areaGeneration to hide the food, put the pig at (0,0) and paint the board. Mouse
 * clicks move the pig through putpig and pigsketch, typing Q in the text field gives a direction
 * hint through pigdistance up to three times, and typing A digs and opens the success or failure
 * scene. Every scene shares the fields below and replaces the stage's scene in place.
 */
import java.util.Random;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.stage.Stage;

public class repo1 extends Application{
	//変数セット
	private Random rand=new Random();
	/**
	 * Name entry on the title scene, read only when its start button fires.
	 */
	private TextField player1;
	/**
	 * lcount and hougaku are rebuilt on every myGameScene call, so the key handler always updates
	 * the labels of the scene now shown.
	 */
	private Label lcount,playerCount,hougaku;
	private Canvas cv,turn_canvas1,turn_canvas2;
	private GraphicsContext gc,turn_gc1,turn_gc2;
	private Color clr,board_color;
	private RadioMenuItem[] rmi;
	private Stage myStage;
	private String name1,name2;
	/**
	 * mx1/my1 hold the cell where the primary button was pressed, mx2/my2 the cell of the click,
	 * x/y the food's column and row, and count the Q presses used this round.
	 */
	private int mx1,mx2,my1,my2,count,board_num,x,y;
	//state: 1=豚, 2=ごはん, 3=ごはんの上に豚
	private int[][] state,backstate;

	//処理順
	public void start(Stage myStage) throws Exception {
		// Kept so every scene method and handler can swap the stage's scene.
		this.myStage=myStage;
		myMainScene();
	}
	
	//メインシーン
	private void myMainScene() {
		
		//Colorをセット
		board_color=Color.BISQUE;
		
		//メニューバー
		MenuBar bar=new MenuBar();
		
		
		bar.setBackground(new Background(new BackgroundFill(Color.LIGHTGRAY,null,null)));
		Menu menu=new Menu("メニュー");
		MenuItem item=new MenuItem("終了");
		// myMenuHandler acts on this id, so it must match one of the strings it checks.
		item.setId("finish");
		bar.getMenus().add(menu);
		menu.getItems().add(item);
	
		//コンポーネントセット
		Label label=new Label("ごはん探し!");
		Label label1=new Label("Player name");
		
		label.setAlignment(Pos.CENTER);
		label.setFont(new Font(25));
		
		ImageView view=new ImageView("PIG.png");
		ImageView view1=new ImageView("okekyas.png");
		
		player1=new TextField();
		player1.setPromptText("名前");
		Button button=new Button("はじめる");
		// myButtonHandler acts on this id: "next" reads the name and opens the game scene.
		button.setId("next");
		
		//イベントリスナ登録
		menu.addEventHandler(ActionEvent.ANY, new myMenuHandler());
		button.addEventHandler(ActionEvent.ANY, new myButtonHandler());
		
		//画像の結合
		HBox box=new HBox();
		ObservableList list=box.getChildren();
		list.add(view);
		list.add(label);
		list.add(view1);
		box.setAlignment(Pos.CENTER);
	
		//名前の結合
		HBox box1=new HBox();
		
		ObservableList list1=box1.getChildren();
		list1.add(label1);
		list1.add(player1);
		
		box1.setAlignment(Pos.CENTER);
		box1.setSpacing(10);
		
		//ボタンなど追加
		VBox box2=new VBox();
		ObservableList list2=box2.getChildren();
		list2.add(box);
		list2.add(box1);
		list2.add(button);
		box2.setSpacing(15);
		box2.setPadding(new Insets(10));
		box2.setAlignment(Pos.CENTER);
		
		//ボーダーペイン
		BorderPane pane=new BorderPane();
		pane.setTop(bar);
		pane.setCenter(box2);
		pane.setBackground(null);
		Scene scene=new Scene(pane);
		scene.setFill(Color.BISQUE);
		myStage.setScene(scene);
		myStage.setTitle("ごはん探し！");
		// Equal minimum and maximum sizes keep the title window from being resized.
		myStage.setMinWidth(300);
		myStage.setMinHeight(250);
		myStage.setMaxWidth(300);
		myStage.setMaxHeight(250);
		myStage.show();
	}
	
	//ゲームシーン
	private void myGameScene() {
		
		// Game keys are read from this field, so it must have focus for Q and A to work.
		TextField field=new TextField();
		
		MenuBar bar=new MenuBar();
		bar.setBackground(new Background(new BackgroundFill(Color.LIGHTGRAY,null,null)));
		Menu menu=new Menu("メニュー");
		MenuItem[] meItems= {new MenuItem("リスタート"),new SeparatorMenuItem(),
				new MenuItem("タイトルへ"),new MenuItem("終了")};
		// The separator at index 1 gets no id; the others match the strings myMenuHandler checks.
		meItems[0].setId("restart");
		meItems[2].setId("title");
		meItems[3].setId("finish");
		
		bar.getMenus().add(menu);
		menu.getItems().addAll(meItems);
		
		//コンポーネント
		lcount=new Label(name1+"は"+count+"回鼻を鳴らした");
		Label lblhelp=new Label("テキストフィールドにQで鼻を鳴らすことができます。Aで地面を掘り出します\n"
				+ "鼻を鳴らすことができるのは三回までです。");
		Label lname=new Label(name1);
		
		hougaku=new Label("やるきまんまん！");
		
		turn_canvas1=new Canvas(100,85);
		turn_canvas2=new Canvas(100,85);
		turn_gc1=turn_canvas1.getGraphicsContext2D();
		turn_gc2=turn_canvas2.getGraphicsContext2D();
		
		// Must run before the layout below, because it creates the new board canvas cv that panel2
		// adds, and it draws a new random food position for the round.
		areaGeneration();
		
		//鼻を鳴らす回数と名前表示
		Label lname2=new Label(name1);
		playerCount=new Label();
		Label label3=new Label();
		playerCount.setPrefSize(80, 15);
		playerCount.setAlignment(Pos.CENTER);
		playerCount.setTextFill(Color.BLACK);
		playerCount.setFont(new Font(20));
		// label3 stays empty and is stacked over cv, so it takes the board's mouse events with
		// coordinates that match the canvas pixels.
		label3.setPrefSize(360, 360);
		
		//イベントリスナ
		menu.addEventHandler(ActionEvent.ANY, new myMenuHandler());
		label3.addEventHandler(MouseEvent.ANY, new myMouseHandler());
		field.addEventHandler(KeyEvent.ANY, new myKeyHandler());
		
		//プレイヤー表示
		VBox box=new VBox();
		ObservableList list=box.getChildren();
		list.add(lname2);
		list.add(field);
		list.add(hougaku);
		box.setAlignment(Pos.TOP_CENTER);
		
		//ボード表示
		StackPane panel=new StackPane();
		ObservableList list2=panel.getChildren();
		list2.add(box);
		list2.add(turn_canvas1);
		panel.setAlignment(Pos.TOP_CENTER);
		StackPane panel2=new StackPane();
		ObservableList list3=panel2.getChildren();
		list3.add(cv);
		list3.add(label3);
		
		//HBox
		HBox hbox=new HBox();
		ObservableList list4=hbox.getChildren();
		list4.add(panel);
		list4.add(panel2);
		
		hbox.setPadding(new Insets(0,15,15,0));
		hbox.setSpacing(15);
		
		
		//コンポーネント表示
		VBox box1=new VBox();
		ObservableList list1=box1.getChildren();
		list1.add(lcount);
		list1.add(lblhelp);
		
		list1.add(hbox);
		box1.setPadding(new Insets(15));
		box1.setSpacing(15);
		box1.setAlignment(Pos.CENTER);
		
		//ボーダーペイン
		BorderPane pane=new BorderPane();
		pane.setTop(bar);
		pane.setCenter(box1);
		pane.setBackground(null);
		Scene scene=new Scene(pane);
		scene.setFill(Color.YELLOWGREEN);
		myStage.setScene(scene);
		myStage.setTitle("ごはん探し");
		myStage.setMinWidth(630);
		myStage.setMinHeight(550);
		myStage.setMaxWidth(800);
		myStage.setMaxHeight(550);
		myStage.show();
	}
	
	//成功
	private void success() {
		
		Label label=new Label("成功!");
		label.setAlignment(Pos.CENTER);
		label.setFont(new Font(25));
		
		ImageView view=new ImageView("PIG3.png");
		Button button=new Button("終了");
		button.setId("finish");
		button.addEventHandler(ActionEvent.ANY, new myButtonHandler());
		HBox box=new HBox();
		ObservableList list=box.getChildren();
		list.add(view);
		list.add(label);
		box.setAlignment(Pos.CENTER);
		box.setSpacing(10);
		VBox box1=new VBox();
		ObservableList list1=box1.getChildren();
		
		list1.add(box);
		list1.add(button);
		box1.setSpacing(15);
		box1.setPadding(new Insets(10));
		box1.setAlignment(Pos.CENTER);
		
		
		BorderPane pane=new BorderPane();
		pane.setCenter(box1);
		pane.setBackground(null);
		Scene scene=new Scene(pane);
		scene.setFill(Color.BISQUE);
		myStage.setScene(scene);
		myStage.setTitle("おめでとう！");
		myStage.setMinWidth(600);
		myStage.setMinHeight(250);
		myStage.setMaxWidth(600);
		myStage.setMaxHeight(250);
		myStage.show();
	}
	
	//失敗
	private void misstake() {
		Label label=new Label("失敗・・・");
		label.setAlignment(Pos.CENTER);
		label.setFont(new Font(25));
		
		ImageView view=new ImageView("maruyaki.png");
		Button button=new Button("リトライ");
		Button button2=new Button("あきらめる");
		// "restart" makes myButtonHandler reset count and rebuild the game scene with newly placed
		// food.
		button.setId("restart");
		button2.setId("finish");
		
		button.addEventHandler(ActionEvent.ANY, new myButtonHandler());
		button2.addEventHandler(ActionEvent.ANY, new myButtonHandler());
		
		HBox box=new HBox();
		ObservableList list=box.getChildren();
		list.add(view);
		list.add(label);
		box.setAlignment(Pos.CENTER);
		box.setSpacing(10);
		
		HBox box1=new HBox();
		ObservableList list1=box1.getChildren();
		list1.add(button);
		list1.add(button2);
		box1.setAlignment(Pos.CENTER);
		box1.setSpacing(20);
		
		VBox box2=new VBox();
		ObservableList list2=box2.getChildren();
		
		list2.add(box);
		list2.add(box1);
		box2.setSpacing(15);
		box2.setPadding(new Insets(10));
		box2.setAlignment(Pos.CENTER);
		
		
		BorderPane pane=new BorderPane();
		pane.setCenter(box2);
		pane.setBackground(null);
		Scene scene=new Scene(pane);
		scene.setFill(Color.BISQUE);
		myStage.setScene(scene);
		myStage.setTitle("君が今日の晩御飯だ！");
		myStage.setMinWidth(600);
		myStage.setMinHeight(250);
		myStage.setMaxWidth(600);
		myStage.setMaxHeight(250);
		myStage.show();
	}
	
	//ランダムな場所を設定
	private void areaGeneration(){
		
		// Both coordinates are redrawn until neither is 4, so the food is never in the middle row
		// or column; each ends in 0-3 or 5-8.
		do {
			x=rand.nextInt(9);
			y=rand.nextInt(9);
		}while(x==4||y==4);
		
		count=0;
		// Cells hold the sum of food (2) and pig (1): 0 is empty and 3 is the pig standing on the
		// food.
		state=new int[9][9];
		backstate=new int[9][9];
		state[x][y]=2;
		
		clr=Color.BLACK;
		
		cv=new Canvas(360,360);
		gc=cv.getGraphicsContext2D();
		
		// Adding instead of assigning puts the pig at the top-left cell on top of whatever is
		// there; if the food landed at (0,0) the cell reads 3 and digging at once succeeds.
		state[0][0]++;
		
		// The board is painted first, or its fill would cover the pig image.
		colorChange();
		pigsketch();
	}
	
	//フィールドに豚を描く
	private void pigsketch() {
		
		// Column the pig is leaving; it stays 0 on the first draw, when backstate holds no pig.
		int pigX=0;
		
		Image image=new Image("PIG.png");
		Image image2=new Image("PIG2.png");
		//前回描いた豚を消す
		for(int i=0;i<backstate[0].length;i++) {
			for(int j=0;j<backstate.length;j++) {
				if(backstate[i][j]==1) {
					state[i][j]--;
					clearPig(i,j);
					pigX=i;
					backstate[i][j]=0;
					break;
				}
			}
		}
		//移動方向に応じた向きで豚を描く
		for(int i=0;i<state[0].length;i++) {
			for(int j=0;j<state.length;j++) {
				if(state[i][j]==1||state[i][j]==3) {
					if(pigX<=i) {
						gc.drawImage(image, i*40+6, j*40+6);
					}
					// Recording the cell lets the next call find and erase this image.
					backstate[i][j]=1;
					
					if(pigX>i) {
						gc.drawImage(image2,i*40+6, j*40+6);
					}
					backstate[i][j]=1;
				}
			}
		}
	
	}
	
	//マスを塗りつぶして豚を消す
	private void clearPig(int i,int j) {
		gc.setFill(board_color);
		// Starting 1 pixel in and filling 38 repaints only the cell's inside, keeping the grid
		// lines drawn by colorChange.
		gc.fillRect(i*40+1, j*40+1, 38, 38);
	}
	
	//豚と地中のマスの距離
	private void pigdistance(int gohanx,int gohany) {
		
		// (a, b) is the pig's cell and (gohanx, gohany) the food cell; the arrows point from the
		// pig toward the food, with ↓ for a larger row because canvas y grows downward.
		for(int a=0;a<9;a++) {
			for(int b=0;b<9;b++) {
				// Only the pig's cell (1 or 3) is compared; with the pig at (0,0) and food at
				// (6,2), a<6 and b<2 pick the right-down hint.
				if(state[a][b]==1||state[a][b]==3) {
					if(a<gohanx&&b<gohany) {
						hougaku.setText("→↓の方向にある気がする");
					}else if(a<gohanx&&b>gohany){
						hougaku.setText("→↑の方向にある気がする");
					}else if(a>gohanx&&b<gohany) {
						hougaku.setText("←↓の方向にある気がする");
					}else if(a>gohanx&&b>gohany) {
						hougaku.setText("←↑の方向にある気がする");
					}else if(a<gohanx&&b==gohany) {
						hougaku.setText("→の方向にある気がする");
					}else if(a>gohanx&&b==gohany) {
						hougaku.setText("←の方向にある気がする");
					}else if(a==gohanx&&b<gohany){
						hougaku.setText("↓の方向にある気がする");
					}else if(a==gohanx&&b>gohany) {
						hougaku.setText("↑の方向にある気がする");
					}else if(a==gohanx&&b==gohany) {
						hougaku.setText("!!!???非常に強い匂いだ！");
					}
				}
			}
		}
	}
	
	//クリックしたマスに豚を移動
	private void putpig() {
		// The pig moves only when press and click are in the same cell, so a drag into another
		// square does nothing; adding 1 turns an empty cell into 1 or the food cell into 3.
		if(mx1==mx2&&my1==my2) {
			state[mx1][my1]++;
			pigsketch();
		}
	}
	
	//盤面を描画
	private void colorChange() {
		
		gc.setFill(board_color);
		gc.fillRect(0, 0, 360, 360);
		gc.setLineWidth(2);
		gc.setStroke(Color.BLACK);
		gc.strokeRect(0, 0, 360, 360);
		
		gc.setLineWidth(1);
		// Lines at 40 through 320 split the 360-pixel square into 9 cells of 40 pixels, matching
		// the division by 40 in the mouse handler.
		for(double i=40;i<360;i+=40) {
			
			gc.strokeLine(i, 0, i, 360);
			gc.strokeLine(0, i, 360, i);
		}
	}
	
	//ボタン
	private class myButtonHandler implements EventHandler<ActionEvent>{

		public void handle(ActionEvent event) {
			Button button=(Button)event.getTarget();
			String id=button.getId();
			
			if(id.equals("next")) {
				// Removing ASCII and full-width spaces makes a name of only blanks count as empty
				// and get the default name.
				if(player1.getText().replace(" ", "").replace("\u3000", "").equals("")){
					name1="ピグレット";
				}else {
					name1=player1.getText();
				}
				count=0;
				myGameScene();
			}
			
			if(id.equals("restart")) {
				count=0;
				myGameScene();
			}
			
			if(id.equals("finish")) {
				Platform.exit();
			}
		}
	}
	
	//メニュー1
	private class myMenuHandler implements EventHandler<ActionEvent>{

		public void handle(ActionEvent event) {
			// The handler sits on the Menu; an item's action reaches it with that MenuItem as
			// target, and the item's id picks the action.
			MenuItem item=(MenuItem)event.getTarget();
			String id=item.getId();
			if(id.equals("restart")) {
				count=0;
				myGameScene();
			}
			
			if(id.equals("title")) {
				// count is not reset here; the title scene's start button resets it.
				myMainScene();
			}
			if(id.equals("finish")) {
				Platform.exit();
			}
		}
	}
	
	
	private class myMouseHandler implements EventHandler<MouseEvent>{
	
		public void handle(MouseEvent event) {
			EventType type= event.getEventType();
			
			// A press at (130,55) gives cell (3,1), since each coordinate is divided by 40 and
			// truncated.
			if(type==MouseEvent.MOUSE_PRESSED&&event.getButton()==MouseButton.PRIMARY) {
					mx1=(int)(event.getX()/40);
					my1=(int)(event.getY()/40);
			}
			
			// JavaFX sends MOUSE_CLICKED after the press, so mx1/my1 are already set when putpig
			// compares the two cells.
			if(type==MouseEvent.MOUSE_CLICKED&&event.getButton()==MouseButton.PRIMARY) {
				mx2=(int)(event.getX()/40);
				my2=(int)(event.getY()/40);
				
				putpig();
			}	
		}
	}
	
	//キーイベントハンドラ
	private class myKeyHandler implements EventHandler<KeyEvent>{

		public void handle(KeyEvent event) {
			EventType eventType=event.getEventType();
			// KEY_TYPED carries the typed character, so lowercase and uppercase letters are both
			// matched below.
			if(eventType==KeyEvent.KEY_TYPED) {
				String ch=event.getCharacter();
				
				if(ch.equals("a")||ch.equals("A")) {
					
					// Exactly one cell holds food: 2 there means the pig is elsewhere and the
					// round is lost, 3 means the pig is on it and the round is won.
					for(int i=0;i<state[0].length;i++) {
						for(int j=0;j<state.length;j++) {
							if( state[i][j]==2) {
								misstake();
							}
							if( state[i][j]==3) {
								success();
							}
						}
					}
				}
				if(ch.equals("q")||ch.equals("Q")) {
					// Only the food cell matches, so each Q press calls pigdistance once and adds
					// 1 to count; after the third the label says the search is over and later
					// presses are ignored.
					if(count<3) {
						for(int i=0;i<state[0].length;i++) {
							for(int j=0;j<state.length;j++) {
								if(state[i][j]==2||state[i][j]==3) {
									pigdistance(i,j);
									count++;
									lcount.setText(name1+"は"+count+"回鼻を鳴らしました");
									if(count==3) {
										lcount.setText(name1+"はもうごはんを探せない！！");
									}
								}
							}
						}
					} 
				}
			}
		}
	}


	public static void main(String[] args) {
		// launch creates the application instance and calls start on the JavaFX application
		// thread.
		launch(args);
	}

}
