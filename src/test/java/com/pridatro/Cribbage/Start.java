/*
 * Launches the game in a fixed 480 by 800 mdpi screen with native graphics, writes the first
 * screen to target/board.png, and prints the opening message.
 */
package com.pridatro.Cribbage;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game in its host and writes the first screen to target/board.png:
 * mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Start
{
	@Test
	public void start() throws Exception
	{
		Cribbage a = Host.launch();
		Bitmap screen = Host.draw(a);
		// FileOutputStream fails if the target directory is absent; the try block closes the file.
		try (FileOutputStream out = new FileOutputStream("target/board.png"))
		{
			// PNG is lossless, so the quality value has no effect.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("target/board.png: " + a.Message);
	}
}
