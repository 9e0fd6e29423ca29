// Stand-in: makes the encoded pages of files/ with the project's own classes and writer; run by hand.
package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import unnamed.Base;
import unnamed.Component;
import unnamed.CyrillicDataOutput;
import unnamed.DataCodec;
import unnamed.Document;
import unnamed.ElapsedTimer;
import unnamed.HtmlContainer;
import unnamed.ImageView;
import unnamed.IntHolder;
import unnamed.LabelComponent;
import unnamed.Message;
import unnamed.MessageListener;
import unnamed.Messages;
import unnamed.PageContainer;
import unnamed.Persistable;
import unnamed.ProgressBar;
import unnamed.ScriptBlock;
import unnamed.ScrollContainer;
import unnamed.SplitPane;
import unnamed.StandardFlag;
import unnamed.SwitchView;
import unnamed.TextInput;
import unnamed.Button;
import unnamed.TokenReader;
import unnamed.WindowPanel;

/**
 * Usage: MakePages [filesDir]. Writes widgets.bin, live.bin, win.bin and modal.bin (README, "Typing
 * messages"). Fields without a setter are set as the classes' readFrom would set them: through
 * readFrom, or by reflection.
 */
public final class MakePages {

	public static void main(String[] args) throws Exception {
		Message.rootHandler = new MessageListener() {
			public void handleMessage(Message m) {
			}
		};
		StandInServer.setUpDevice();
		File dir = new File(args.length > 0 ? args[0] : "stubs/server/files");

		// Tabs (TABS), a SplitPane, progress bars and a timer; a SwitchView as the soft keys' footer.
		Document widgets = page("Widgets", "<b>Tabs</b> (TABS):<br>");
		widgets.addChild(tabs());
		widgets.appendText("\nSplitPane:\n");
		SplitPane split = new SplitPane(null, new LabelComponent("middle", StandardFlag.DEFAULT), null);
		split.setFirst(new LabelComponent("top", StandardFlag.DEFAULT));
		split.setLast(new LabelComponent("bottom", StandardFlag.DEFAULT));
		split.setHeight(25);
		widgets.addChild(split);
		widgets.appendText("\nProgress:\n");
		ProgressBar bar = new ProgressBar(StandardFlag.DEFAULT);
		bar.position = 30;
		bar.maxPosition = 100;
		widgets.addChild(bar);
		widgets.addChild(new ProgressBar());
		widgets.appendText("\nTimer:");
		widgets.addChild(new ElapsedTimer());
		widgets.footer = switchView();
		write(dir, "widgets.bin", widgets);

		// A loaded container (variant LOG) for ADD, RELOAD and RELOD; its part NEWS is replaced.
		HtmlContainer log = new HtmlContainer(StandardFlag.DEFAULT);
		log.variant = Messages.encode("LOG");
		log.children.setMaxSize(4);
		set(log, HtmlContainer.class, "loaded", Boolean.TRUE);
		Button news = new Button("news", null);
		news.variant = Messages.encode("NEWS");
		log.addChild(news);
		log.appendText("\nlog:");
		Document live = page("Live", "Container LOG (ADD; at most 4 parts), its part NEWS (RELOAD, RELOD):<br>");
		// In a scroll box that follows its content's end (animating, as ScrollContainer reads it).
		ScrollContainer box = new ScrollContainer(log);
		set(box, ScrollContainer.class, "animating", Boolean.TRUE);
		box.setHeight(70);
		live.addChild(box);
		write(dir, "live.bin", live);

		// Window 2: 70% x 40%, centred (placement 3 | 12), with a password textbox (PASS).
		Document small = page("Window 2", "Window 2, centred.<br>Password: <textbox name=\"pass\">secret</textbox>");
		for (int i = 0; i < small.children.getCount(); i++) {
			if (small.children.get(i) instanceof TextInput) set(small.children.get(i), TextInput.class, "constraints", Integer.valueOf(0x10000));
		}
		write(dir, "win.bin", window(small, 2, 0, 3 | 12, 70, 40));

		// Window 3: modal, at the bottom right (placement 2 | 8).
		write(dir, "modal.bin", window(page("Modal", "Modal window 3<br><button>Close<script>g._THIS.CLOSE();</script></button>"), 3, 2, 2 | 8, 60, 30));
	}

	static Document page(String title, String markup) throws IOException {
		Document page = new Document(title);
		page.parseTag(new TokenReader(new ByteArrayInputStream((markup + "</body>").getBytes("ISO-8859-1"))), "/body");
		return page;
	}

	static WindowPanel window(Document page, int id, int windowMode, int placement, int widthPercent, int heightPercent) {
		WindowPanel window = new WindowPanel(page);
		window.windowId = id;
		window.windowMode = windowMode;
		window.placement = placement;
		window.setWidth(widthPercent);
		window.setHeight(heightPercent);
		return window;
	}

	/** Two tabs; a tab's head, when clicked, sets its page (g TABS.PGSET). */
	static PageContainer tabs() throws IOException {
		PageContainer tabs = new PageContainer(StandardFlag.DEFAULT);
		tabs.variant = Messages.encode("TABS");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		CyrillicDataOutput out = new CyrillicDataOutput(bytes);
		tabs.writeTo(out);
		byte[] empty = bytes.toByteArray();
		bytes.reset();
		out.write(empty, 0, empty.length - 1); // all but the page count 0
		Component[] bodies = { new LabelComponent("first", StandardFlag.DEFAULT), new LabelComponent("second", StandardFlag.DEFAULT) };
		out.writeCompactInt(bodies.length);
		for (int i = 0; i < bodies.length; i++) {
			out.writeBoolean(true);
			new Button("Tab" + i, ScriptBlock.createSingle('g', tabs.variant, Messages.PAGE_SET, new IntHolder(i))).writeTo(out);
			DataCodec.writeAny(out, bodies[i]);
		}
		out.flush();
		tabs.readFrom(new TokenReader(new ByteArrayInputStream(bytes.toByteArray())));
		return tabs;
	}

	/** Two views, each telling the server (SWITCH VIEW n) when it is switched to. */
	static SwitchView switchView() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		CyrillicDataOutput out = new CyrillicDataOutput(bytes);
		new Base().writeTo(out);
		out.writeInt(2);
		for (int n = 0; n < 2; n++) {
			new ImageView(n == 0 ? "!Ico/Folder.png" : "!Ico/File.png", StandardFlag.DEFAULT).writeTo(out);
			ScriptBlock.createSingle('s', Messages.encode("SWITCH"), Messages.encode("VIEW"), new IntHolder(n)).write(out);
		}
		out.flush();
		SwitchView view = new SwitchView();
		view.readFrom(new TokenReader(new ByteArrayInputStream(bytes.toByteArray())));
		return view;
	}

	static void set(Object o, Class c, String field, Object value) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(o, value);
	}

	static void write(File dir, String name, Persistable p) throws IOException {
		File file = new File(dir, name);
		CyrillicDataOutput out = new CyrillicDataOutput(new FileOutputStream(file));
		DataCodec.writeAny(out, p);
		out.close();
		System.out.println(name + ": " + file.length() + " bytes");
	}
}
