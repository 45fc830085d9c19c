/*
 * Small integer helpers: a time-seeded random source, absolute value, a rounded integer distance
 * found by bisecting for the square root, and an in-place sort of coordinate pairs by their second
 * value.
 */
import java.util.Date;
import java.util.Random;

public final class MathUtil {

	// Random source seeded with the current time
	private static Random random = new Random(new Date().getTime());

	public static int randomValue(int a, int b) {
		
		// nextInt() % 6 lies in -5..5, so abs gives 0..5 and the result is always 101 to 106,
		// whatever the arguments are.
		return 101 + MathUtil.abs(random.nextInt() % 6);
	}

	public static int abs(int i) {
		// For Integer.MIN_VALUE the negation overflows, and the same negative value comes back.
		return (i < 0) ? -i : i;
	}

	public static int distance(int x1, int y1, int x2, int y2) {
		// 直接算了吧，算出来的距离是完全距离
		int a = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
		if (a < 1) {
			return 0;
		} else if (a == 1) {
			return 1;
		} else {
			// 开平方，先二分法查找一下
			int min = 0;
			// The search range tops out at 500, so any squared distance above 250000 returns 501.
			int max = 500;
			if (max * max < a) {
				return max + 1;
			}
			while (min * min != a) {
				if (max * max == a) {
					return max;
				}
				// Once the bracket spans adjacent integers, the one whose square is nearer to a
				// wins, and ties go to max. For a=10 the search ends at min 3 and max 4, and
				// 16-10=6 > 10-9=1 returns 3.
				if (max - min < 2) {
					if (max * max - a > a - min * min)
						return min;
					else
						return max;
				}
				int center = (max - min) / 2 + min;
				if (center * center == a) {
					return center;
				}
				if (center * center > a) {
					max = center;
				} else if (center * center < a) {
					min = center;
				}

			}
			return min;
		}
	}

	/**
	 * A bubble sort that orders by element [1], ascending, moving smaller values toward index 0.
	 * It swaps only on strict less-than, so equal keys keep their order. Each row needs at least
	 * two elements.
	 */
	public static void sortByY(int[][] pairs) {
		int[] temp = new int[2];
		int i, j;
		for (i = 0; i < pairs.length - 1; i++) {
			boolean isChanged = false;
			for (j = pairs.length - 2; j >= i; j--) {
				if (pairs[j + 1][1] < pairs[j][1]) {
					// 交换第j个和第j+1个
					temp[0] = pairs[j + 1][0];
					temp[1] = pairs[j + 1][1];
					pairs[j + 1][0] = pairs[j][0];
					pairs[j + 1][1] = pairs[j][1];
					pairs[j][0] = temp[0];
					pairs[j][1] = temp[1];
					isChanged = true;
				}
			}
			// 如果这次循环没有改变任何值，说明点已经按y值排序而不用再排了
			if (!isChanged) {
				break;
			}
		}
	}
}
