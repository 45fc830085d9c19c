/*
 * Wraps a string into lines by pixel width and shows a window of lineCount lines, with a scrollbar
 * when there are more. setWidth and setLineCount must come before setText, because wrapping reads
 * width and scrollbar sizing reads lineCount and height. scrollUp and scrollDown move firstLine by
 * one and rescale thumbOffset. paint and paintDim draw the same box and differ only in text
 * colour.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollText {
	private String text = "";

	private int x;
	private int y;
	private int width; // 总宽度
	private int height; // 总高度

	private int startLine = 0;
	
	private int firstLine; // 最上层显示的行
	private int lineCount = 4; // 每屏显示的行数

	// screen paging
	private Vector lines;
	private Font font;

	// scroll bar
	private int thumbHeight;
	private int thumbOffset;
	private int scrollbarWidth;

	private boolean scrollable = false;
		
	private int[] backColor = new int[] { 128, 255, 255 }; // backColor
	private int[] borderColor = new int[] { 255, 128, 0 }; // borderColor
	public boolean visible;
	private int[] thumbColor = new int[] { 128, 128, 128 }; // scroll dot
	private int[] textColor = new int[] { 172,114,94 };
	private int[] dimTextColor = new int[] { 196,213,213 };

	public ScrollText() {
		visible = true;
		font = Font.getDefaultFont();
		// The box height is always lineCount rows of the default font's height, and setLineCount
		// recomputes it.
		height=lineCount*font.getHeight();
	}

	public final void setLineCount(int count){
		lineCount = count;
		height=lineCount*font.getHeight();
	}
	// 分成自动换行
	public final void setText(String txt) {
		text = txt;
		lines = new Vector();
		StringBuffer fragment = new StringBuffer();
		int fragmentWidth = 0; // fragment width in pixels

		char ch = 0;// 每次处理的字符

		// 逐个字符进行分解
		for (int i = 0; i < text.length(); ++i) {
			ch = text.charAt(i);
			// A backslash forces a line break and is not drawn.
			if (ch != '\\') {
				fragment.append(ch);
				fragmentWidth += font.charWidth(ch);
			}
			// A line breaks once its width reaches width-20 pixels. The character that crosses the
			// limit stays on that line. With a width of 109, lines break at 89 pixels or more.
			if (fragmentWidth >= width-20 || ch == '\\') {
				lines.addElement(fragment.toString());
				fragment.setLength(0);
				fragmentWidth = 0;
			}
			// The remaining fragment is always added at the end, even when empty. So text ending
			// in a backslash, or ending exactly at a break, gets an empty last line. Empty text
			// adds no lines at all.
			if (i == text.length() - 1) {
				lines.addElement(fragment.toString());
			}
		}

		/* Should we use scroll bars? */
		if (lines.size() <= lineCount) {
			scrollable = false;
			scrollbarWidth = 0;
		} else {
			scrollable = true;
			int overflow = lines.size() - lineCount;

			/* initialize variables to paint the scrollbar */
			thumbHeight = height / (overflow + 1);

			if (thumbHeight < 4) {
				thumbHeight = 4;
			}

			thumbOffset = 0;
			scrollbarWidth = 5;
		}

		// New text always starts scrolled to the top. thumbOffset is reset only on the scrollable
		// path.
		firstLine = 0;
	}

	public final void setPosition(int x, int y) {
		this.x = 30;
		this.y = y;
	}

	public final void setWidth(int w) {
		width = w;
	}

	public final int getHeight() {
		return height;
	}

	public final void scrollUp() {
		/* scroll up one line */
		if (!scrollable || (firstLine <= 0)) {
			return;
		}

		--firstLine;

		// Maps firstLine from 0..overflow onto 0..height-thumbHeight. With height 96, thumb 19 and
		// overflow 4, firstLine 2 gives 77*2/4 = 38.
		thumbOffset = (height - thumbHeight) * firstLine
				/ (lines.size() - lineCount);
	}

	public final void scrollDown() {
		/* scroll down one line */
		if (!scrollable || (firstLine + lineCount >= lines.size())) {
			return;
		}

		++firstLine;

		thumbOffset = (height - thumbHeight) * firstLine
				/ (lines.size() - lineCount);
	}

	public final void paint(Graphics g) {
		if (lines == null || lines.size() < 1) {
			return;
		}

		// 轮廓
		int lineY = 0;
		int width;
		int offset = 0;
		// The clip extends past the box so the right and bottom edges of drawRect, which spans
		// width+1 pixels, still show.
		g.setClip(x - 1, y - 1, this.width + 4, this.height + 4);
		// 背景、边框和滚动条
		if (visible) {
			width = this.width - scrollbarWidth;
			g.setColor(backColor[0], backColor[1], backColor[2]);
			g.fillRect(x, y, width, height);

            g.setColor(borderColor[0], borderColor[1], borderColor[2]);
			g.drawRect(x, y, width, height);


			// Text is inset 8 pixels, or 5 when the scrollbar takes space. Without the box the
			// inset is 0.
			offset = 8;
			if (scrollable) {
	            g.setColor(backColor[0], backColor[1], backColor[2]);
				g.fillRect(x + width, y, scrollbarWidth, height);
				g.setColor(borderColor[0], borderColor[1], borderColor[2]);
				g.drawRect(x + width, y, scrollbarWidth, height);
				g.setColor(thumbColor[0], thumbColor[1], thumbColor[2]);
				g.fillRect(x + width + 1, y + thumbOffset + 1,
						scrollbarWidth - 1, thumbHeight - 1);
				offset = 5;
			}
		}

		lineY = y;
		g.setColor(textColor[0], textColor[1], textColor[2]);
		// Draws at most lineCount lines starting from firstLine, and fewer if the text runs out.
		for (int i = firstLine, viewerline = 0; i < lines.size(); ++i, ++viewerline) {
			g.drawString((String) lines.elementAt(i), x + offset, lineY,
					Graphics.TOP | Graphics.LEFT);
			lineY += font.getHeight();
			if (viewerline >= (lineCount - 1)) {
				break;
			}
		}
	}
	/**
	 * Same layout as paint, with the text drawn in dimTextColor.
	 */
	public final void paintDim(Graphics g) {
		if (lines == null || lines.size() < 1) {
			return;
		}

		// 轮廓
		int lineY = 0;
		int width;
		int offset = 0;
		g.setClip(x - 1, y - 1, this.width + 4, this.height + 4);
		// 背景、边框和滚动条
		if (visible) {
			width = this.width - scrollbarWidth;
			g.setColor(backColor[0], backColor[1], backColor[2]);
			g.fillRect(x, y, width, height);

            g.setColor(borderColor[0], borderColor[1], borderColor[2]);
			g.drawRect(x, y, width, height);

			offset = 8;
			if (scrollable) {
	            g.setColor(backColor[0], backColor[1], backColor[2]);
				g.fillRect(x + width, y, scrollbarWidth, height);
				g.setColor(borderColor[0], borderColor[1], borderColor[2]);
				g.drawRect(x + width, y, scrollbarWidth, height);
				g.setColor(thumbColor[0], thumbColor[1], thumbColor[2]);
				g.fillRect(x + width + 1, y + thumbOffset + 1,
						scrollbarWidth - 1, thumbHeight - 1);
				offset = 5;
			}
		}

		lineY = y;
		g.setColor(dimTextColor[0], dimTextColor[1], dimTextColor[2]);
		for (int i = firstLine, viewerline = 0; i < lines.size(); ++i, ++viewerline) {
			g.drawString((String) lines.elementAt(i), x + offset, lineY,
					Graphics.TOP | Graphics.LEFT);
			lineY += font.getHeight();
			if (viewerline >= (lineCount - 1)) {
				break;
			}
		}
	}
}
