import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
	// 各种数字、字符（用现成的图片绘制，而不用文字）
	public static AnimatedSprite numberSprite = new AnimatedSprite(ImageCache
			.loadImage("/image/UI/number.png"), 7, 7);
	private static AnimatedSprite number2Sprite = new AnimatedSprite(ImageCache
			.loadImage("/image/UI/number2.png"), 10, 9);

	private static AnimatedSprite timeSprite = new AnimatedSprite(ImageCache
			.loadImage("/image/UI/time.png"), 10, 9);
	private static AnimatedSprite na1Sprite = new AnimatedSprite(ImageCache
			.loadImage("/image/UI/na1.png"), 8,13);
	private static AnimatedSprite na2Sprite = new AnimatedSprite(ImageCache
			.loadImage("/image/UI/na2.png"), 8, 13);
	// 汉字
	private static AnimatedSprite textSprite = new AnimatedSprite(ImageCache.loadImage("/image/UI/text06.png"),
			13, 13);
	
	/**
	 * Draws a mixed string of glyphs from the text sheet and digits, plus and minus from the na1
	 * sheet. The x argument is always overridden to 40, so callers only control y.
	 */
	public static void drawText(String text, Graphics g, int x, int y) {
		int len = 0;
		x = 40;
		for (int i = 0; i < text.length(); i++) {
			char sig = text.charAt(i);
			// Maps each supported character to its frame index in the text sheet. A character not
			// listed keeps the frame of the previous character (or 0 at the start), so unknown
			// characters silently repeat the last glyph.
			switch (sig) {
			case '能':
				len = 1;
				break;
			case '建':
				len = 2;
				break;
			case '造':
				len = 3;
				break;
			case '确':
				len = 4;
				break;
			case '定':
				len = 5;
				break;
			case '键':
				len = 6;
				break;
			case '炮':
				len = 7;
				break;
			case '塔':
				len = 8;
				break;
			case '攻':
				len = 9;
				break;
			case '击':
				len = 10;
				break;
			case '力':
				len = 11;
				break;
			case '速':
				len = 12;
				break;
			case '度':
				len = 13;
				break;
			case '回':
				len = 15;
				break;
			case '返':
				len = 14;
				break;
			case 'G':
				len = 16;
				break;
			case ':':
				len = 17;
				break;
			case '对':
				len = 18;
				break;
			case '地':
				len = 19;
				break;
			case '空':
				len = 20;
				break;
			case '冰':
				len = 21;
				break;
			case '冻':
				len = 22;
				break;
			case '点':
				len = 23;
				break;
			// Shares frame 0 with the initial value of len, so it is also what an unmapped first
			// character shows.
			case '不':
				len = 0;
				break;
			case '已':
				len = 25;
				break;
			case '是':
				len = 26;
				break;
			case '最':
				len = 27;
				break;
			case '高':
				len = 28;
				break;
			case '级':
				len = 29;
				break;
			case '升':
				len = 31;
				break;
			case '变':
				len = 32;
				break;
			case '卖':
				len = 33;
				break;
			case '信':
				len = 34;
				break;
			case '息':
				len = 35;
				break;
			}
			// Digits and signs go through drawNa1 one character at a time.
			if ((sig >= '0' && sig <= '9') || (sig == '+') || (sig == '-')) {
				drawNa1(sig + "", g, x, y);
				x += na1Sprite.getFrameWidth();
			} else {
				// A space still advances x by one glyph width but draws nothing.
				if (sig != ' ') {
					textSprite.drawFrame(len, 0, 0, g, x, y);
				}
				x += textSprite.getFrameWidth();
			}
		}
	}

	/**
	 * Draws digits and '/' from the small number sheet, one frame width apart. '/' is frame 10.
	 * Any other non-digit throws NumberFormatException.
	 */
	public static void drawNumber2(String szText, Graphics g, int x, int y) {
		int wNum = 0;
		for (int i = 0; i < szText.length(); i++) {
			char sig = szText.charAt(i);
			if (sig == '/') {
				wNum = 10;
			} else {
				wNum = Integer.parseInt(sig + "");
			}
			numberSprite.drawFrame(wNum, 0, 0, g, x + i
					* numberSprite.getFrameWidth(), y);
		}
	}

	/**
	 * Same as drawNumber2 but uses the number2 sheet, which is 10 pixels wide per frame.
	 */
	public static void drawNumberSmall(String szText, Graphics g, int x, int y) {
		int wNum = 0;
		for (int i = 0; i < szText.length(); i++) {
			char sig = szText.charAt(i);
			if (sig == '/') {
				wNum = 10;
			} else {
				wNum = Integer.parseInt(sig + "");
			}
			number2Sprite.drawFrame(wNum, 0, 0, g, x + i
					* number2Sprite.getFrameWidth(), y);
		}
	}

	/**
	 * Draws a time string from the time sheet. A '-' reuses the previous digit's frame (0 if
	 * first) instead of a separator glyph.
	 */
	public static void drawTime(String szText, Graphics g, int x, int y) {

		int wNum = 0;
		for (int i = 0; i < szText.length(); i++) {
			char sig = szText.charAt(i);
			if (sig != '-') {
				wNum = Integer.parseInt(sig + "");
			}
			timeSprite.drawFrame(wNum, 0, 0, g, x + i
					* timeSprite.getFrameWidth(), y);
		}
	}

	/**
	 * Width in pixels that drawTime will cover, e.g. "12-30" is 5 * 10 = 50.
	 */
	public static int measureTime(String szText) {
		return szText.length() * timeSprite.getFrameWidth();
	}

	/**
	 * Same digit/'/' rules as drawNumber2, using the na1 sheet, which also has '+' and '-' as
	 * frames 11 and 12.
	 */
	public static void drawNa1(String szText, Graphics g, int x, int y) {
		int wNum = 0;
		for (int i = 0; i < szText.length(); i++) {
			char sig = szText.charAt(i);
			if (sig == '/') {
				wNum = 10;
			} else if (sig == '+') {
				wNum = 11;
			} else if (sig == '-') {
				wNum = 12;
			} else {
				wNum = Integer.parseInt(sig + "");
			}
			na1Sprite.drawFrame(wNum, 0, 0, g, x + i
					* na1Sprite.getFrameWidth(), y);
		}
	}

	public static void drawNa2(String szText, Graphics g, int x, int y) {
		int wNum = 0;
		for (int i = 0; i < szText.length(); i++) {
			char sig = szText.charAt(i);
			if (sig == '/') {
				wNum = 10;
			} else {
				wNum = Integer.parseInt(sig + "");
			}
			na2Sprite.drawFrame(wNum, 0, 0, g, x + i
					* na2Sprite.getFrameWidth(), y);
		}
	}
}
