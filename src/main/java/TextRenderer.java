/*
 * Draws text from image sheets instead of a font. Each character maps to a frame of an
 * AnimatedSprite sheet, and frames are laid left to right at the sheet's frame width. drawText
 * covers a fixed set of Chinese characters and sends digits and signs to drawNa1. The number
 * methods turn '0' to '9' into frames 0 to 9 and '/' into frame 10. All sheets load when the class
 * is first used.
 */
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
	
	public static void drawText(String text, Graphics g, int x, int y) {
		int frame = 0;
		// The x argument is overridden, so text always starts at 40.
		x = 40;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// frame is not reset for each character, so an unmapped character after the first
			// reuses the previous character's frame.
			switch (c) {
			case '能':
				frame = 1;
				break;
			case '建':
				frame = 2;
				break;
			case '造':
				frame = 3;
				break;
			case '确':
				frame = 4;
				break;
			case '定':
				frame = 5;
				break;
			case '键':
				frame = 6;
				break;
			case '炮':
				frame = 7;
				break;
			case '塔':
				frame = 8;
				break;
			case '攻':
				frame = 9;
				break;
			case '击':
				frame = 10;
				break;
			case '力':
				frame = 11;
				break;
			case '速':
				frame = 12;
				break;
			case '度':
				frame = 13;
				break;
			case '回':
				frame = 15;
				break;
			case '返':
				frame = 14;
				break;
			case 'G':
				frame = 16;
				break;
			case ':':
				frame = 17;
				break;
			case '对':
				frame = 18;
				break;
			case '地':
				frame = 19;
				break;
			case '空':
				frame = 20;
				break;
			case '冰':
				frame = 21;
				break;
			case '冻':
				frame = 22;
				break;
			case '点':
				frame = 23;
				break;
			// Shares frame 0 with the initial value of frame, so it is also what an unmapped first
			// character shows.
			case '不':
				frame = 0;
				break;
			case '已':
				frame = 25;
				break;
			case '是':
				frame = 26;
				break;
			case '最':
				frame = 27;
				break;
			case '高':
				frame = 28;
				break;
			case '级':
				frame = 29;
				break;
			case '升':
				frame = 31;
				break;
			case '变':
				frame = 32;
				break;
			case '卖':
				frame = 33;
				break;
			case '信':
				frame = 34;
				break;
			case '息':
				frame = 35;
				break;
			}
			// Digits and signs go through drawNa1 one character at a time.
			if ((c >= '0' && c <= '9') || (c == '+') || (c == '-')) {
				// Digits and signs advance by the na1 frame width rather than the text sheet's.
				drawNa1(c + "", g, x, y);
				x += na1Sprite.getFrameWidth();
			} else {
				// A space draws nothing but still takes a full character cell.
				if (c != ' ') {
					textSprite.drawFrame(frame, 0, 0, g, x, y);
				}
				x += textSprite.getFrameWidth();
			}
		}
	}

	public static void drawNumber(String text, Graphics g, int x, int y) {
		int frame = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '/') {
				frame = 10;
			} else {
				// Any character other than a digit or '/' makes parseInt throw
				// NumberFormatException.
				frame = Integer.parseInt(c + "");
			}
			numberSprite.drawFrame(frame, 0, 0, g, x + i
					* numberSprite.getFrameWidth(), y);
		}
	}

	/**
	 * Same as drawNumber but uses the number2 sheet, which is 10 pixels wide per frame.
	 */
	public static void drawNumber2(String text, Graphics g, int x, int y) {
		int frame = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '/') {
				frame = 10;
			} else {
				frame = Integer.parseInt(c + "");
			}
			number2Sprite.drawFrame(frame, 0, 0, g, x + i
					* number2Sprite.getFrameWidth(), y);
		}
	}

	public static void drawTime(String text, Graphics g, int x, int y) {

		int frame = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// '-' leaves frame unchanged, so it draws the previous character's frame, or frame 0
			// if it comes first.
			if (c != '-') {
				frame = Integer.parseInt(c + "");
			}
			timeSprite.drawFrame(frame, 0, 0, g, x + i
					* timeSprite.getFrameWidth(), y);
		}
	}

	/**
	 * Gives the pixel width drawTime covers, since that method advances one time frame width per
	 * character.
	 */
	public static int measureTime(String text) {
		return text.length() * timeSprite.getFrameWidth();
	}

	/**
	 * Same digit/'/' rules as drawNumber, using the na1 sheet, which also has '+' and '-' as
	 * frames 11 and 12.
	 */
	public static void drawNa1(String text, Graphics g, int x, int y) {
		int frame = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '/') {
				frame = 10;
			} else if (c == '+') {
				frame = 11;
			} else if (c == '-') {
				frame = 12;
			} else {
				frame = Integer.parseInt(c + "");
			}
			na1Sprite.drawFrame(frame, 0, 0, g, x + i
					* na1Sprite.getFrameWidth(), y);
		}
	}

	/**
	 * Uses the same digit and '/' rules as drawNumber, but on the na2 sheet.
	 */
	public static void drawNa2(String text, Graphics g, int x, int y) {
		int frame = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '/') {
				frame = 10;
			} else {
				frame = Integer.parseInt(c + "");
			}
			na2Sprite.drawFrame(frame, 0, 0, g, x + i
					* na2Sprite.getFrameWidth(), y);
		}
	}
}
