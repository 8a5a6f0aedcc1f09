/*
 * Draws the menu-side screens of a fixed 128x160 display: the loading bar and intro text, the main
 * menu carousel, the help, about, options and high-score pages, the confirm dialogs and the
 * in-game settings box. Most state lives on MainCanvas. The show methods set a canvas state flag
 * to 1 and, for help and about, build the paged text. Each paint method then redraws its whole
 * screen from that state and sets redraw. handleInput only honours a back request once that flag
 * is set. drawArrow and drawButtons load their sprite sheets on first use and show a single frame
 * through a clip. The two key handlers change sound, vibration and the current screen on the
 * canvas.
 */
package unnamed;

import game.Pinball;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {

    /**
     * Owning canvas; it holds the screen states, the cached text objects, the score tables and the
     * settings this class reads and changes.
     */
    public MainCanvas canvas;
    /**
     * Static, so it is shared by every instance; each constructor call refreshes it from
     * MainCanvas.font.
     */
    public static BitmapFont font;

    // Images
    public Image arrowImage;
    /**
     * Sprite sheet for the two soft buttons, loaded lazily by drawButtons; releaseImages does not
     * clear it.
     */
    public Image buttonImage;
    public Image aboutImage;
    public Image helpImage;
    public Image highScoreImage;
    public Image optionImage;
    public Image backgroundImage;
    public Image coverImage;

    // Constants
    public final String onText = MainCanvas.strings[StringIds.ON];
    public final String offText = MainCanvas.strings[StringIds.OFF];
    public final String backText = MainCanvas.strings[StringIds.BACK];
    public final String[] optionLabels = MainCanvas.getStrings(StringIds.OPTIONS);
    public final String[] menuItems = MainCanvas.getStrings(StringIds.MENU);
    public final String startText = MainCanvas.strings[StringIds.START];
    public final String exitText = MainCanvas.strings[StringIds.EXIT];

    // State
    public int scrollX = 128;
    /**
     * Index into menuItems for the entry shown in the carousel.
     */
    public byte menuIndex;
    /**
     * Chooses the option row: 0 means the sound row, and only then does paintOptions draw its side
     * arrows.
     */
    public byte optionToggle;
    /**
     * Settings cursor; showSettings resets it to 0 and handleNavigation keeps it in the set 0, 1,
     * 3 and 4.
     */
    public byte cursorIndex;
    /**
     * Percent filled on the loading bar, from 0 to 100 in steps of 2 per paint.
     */
    public int loadProgress;
    public Random random = new Random();
    /**
     * Set by each screen paint; handleInput clears it when it acts on a back request, so back only
     * takes effect after at least one paint.
     */
    public boolean redraw;
    /**
     * Offset of the menu arrows from their rest positions, swinging between 0 and 5.
     */
    public int arrowOffset;
    public boolean arrowForward;
    public int starCount;
    /**
     * One row per star, holding a value in 2..4, an x and a y, as filled by initStars.
     */
    public int[][] stars;

    // Screen dimensions
    public int screenWidth = 128;
    public int screenHeight = 160;

    public MenuScreen(MainCanvas canvas) {
        this.canvas = canvas;
        font = MainCanvas.font;
    }

    /**
     * The six images load in order inside one try block, so a failure skips every later load.
     * Those fields keep their old value, and the paint methods draw a black fill wherever an image
     * is null.
     */
    public final void loadImages() {
        try {
            aboutImage = Image.createImage("/res/about.png");
            helpImage = Image.createImage("/res/help.png");
            highScoreImage = Image.createImage("/res/hs.png");
            optionImage = Image.createImage("/res/option.png");
            backgroundImage = Image.createImage("/res/menuBack.png");
            coverImage = Image.createImage("/res/cover.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Drops the six screen images so the collector can reclaim them; the arrow and button sheets
     * stay loaded.
     */
    public final void releaseImages() {
        coverImage = null;
        backgroundImage = null;
        highScoreImage = null;
        helpImage = null;
        aboutImage = null;
        optionImage = null;
        System.gc();
        Thread.yield();
    }

    public final void collectGarbage() {
        System.gc();
        Thread.yield();
    }

    /**
     * Enters intro state 1 with an empty bar. randomInt(3) gives 0 to 2 stars. randomRange has an
     * exclusive upper bound, so on 128x160 x falls in 16..111 and y in 20..139.
     */
    public final void initStars() {
        canvas.introState = 1;
        loadProgress = 0;
        starCount = randomInt(3);
        stars = new int[starCount][3];
        for (int i = 0; i < starCount; i++) {
            stars[i][0] = randomRange(2, 5);
            stars[i][1] = randomRange(screenWidth / 8, screenWidth * 7 / 8);
            stars[i][2] = randomRange(screenHeight / 8, screenHeight * 7 / 8);
        }
    }

    /**
     * Called once per frame. The intro phase comes from canvas.introState, and any value other
     * than 1 or 2 draws nothing.
     */
    public final void paintIntro(Graphics g) {
        switch (canvas.introState) {
            case 1: // loading/startup
                g.setClip(0, 0, 128, 160);
                g.setColor(0);
                g.fillRect(0, 0, 128, 160);
                // Capped at 100, so it takes 50 paints to fill the bar; later paints leave it
                // full.
                if (loadProgress < 100) {
                    loadProgress += 2;
                }

                // Loading bar
                int barWidth = 85;
                int barHeight = 7;
                // Centres the 85-pixel bar: (128 - 85) / 2 = 21.
                int barX = (128 - barWidth) / 2;
                int barY = 140;
                g.setColor(0xe8a600);
                g.fillRect(barX, barY, barWidth, barHeight);
                g.setColor(0x5c0000);
                // A dark inner strip inset 1 pixel at the sides and 2 at top and bottom; the
                // progress fill below covers the same strip.
                g.fillRect(barX + 1, barY + 2, barWidth - 2, barHeight - 4);
                g.setColor(0xcc0000);
                // Fill width scales the 83-pixel inner strip; at 50 percent it is 83 * 50 / 100 =
                // 41 pixels.
                int progressWidth = (barWidth - 2) * loadProgress / 100;
                g.fillRect(barX + 1, barY + 2, progressWidth, barHeight - 4);
                break;
            case 2: // intro text
                g.setClip(0, 0, 128, 160);
                g.setColor(0);
                g.fillRect(0, 0, 128, 160);
                String introText = MainCanvas.strings[StringIds.INTRO];
                int textWidth = 128 - canvas.margin * 2;
                int rowsPerPage = 10;
                // Rebuilt on every paint, wrapped to the screen width less both margins.
                ScrollableText scrollText = new ScrollableText(introText, textWidth, Layout.lineHeight, rowsPerPage, Layout.textHeight, true, MainCanvas.font);
                scrollText.setStyle((byte) 3, 0, 0xffffff, 0);
                // Centres the wrapped block vertically; with 5 lines of 12 pixels, startY is (160
                // - 60) / 2 = 50.
                int startY = (160 - scrollText.lines.length * Layout.lineHeight) / 2;
                scrollText.paint(g, canvas.margin, startY);
                // Text at the bottom of the screen
                String backText = MainCanvas.strings[StringIds.BACK];
                ScrollableText backTextObj = new ScrollableText(backText, textWidth, Layout.lineHeight, rowsPerPage, Layout.textHeight, true, MainCanvas.font);
                backTextObj.setStyle((byte) 3, 0, 0xffffff, 0);
                // Places the back text so its last line ends flush with the bottom edge.
                int backY = 160 - backTextObj.lines.length * Layout.lineHeight;
                backTextObj.paint(g, canvas.margin, backY);
                break;
        }
    }

    public final void showHelp() {
        canvas.helpState = 1;
    }

    public final void showAbout() {
        canvas.aboutState = 1;
    }

    /**
     * Paints the cover, then the parts for canvas state 2 (item carousel) or 6 (scrolling back
     * text).
     */
    public final void paintMenu(Graphics g) {
        g.setClip(0, 0, 128, 160);
        paintSplash(g);
        String itemText = menuItems[menuIndex];
        int textWidth = MainCanvas.font.stringWidth(itemText.toCharArray());
        if (canvas.state == 2) {
            // Items wider than the screen scroll as a marquee, and narrower ones are drawn once
            // across the full width.
            if (textWidth > 128) {
                canvas.drawMarquee(g, 0, 139, 128, itemText);
            } else {
                canvas.drawStyledText(g, itemText, 0, 139, (byte) 0, new int[]{0, 0xffffff}, 128, 1, true);
            }
            // Frame 1 goes at the left and frame 0 at the right. Each moves outward by
            // arrowOffset, so the pair spreads and closes together.
            drawArrow(g, 5 - arrowOffset, 139, 1);
            drawArrow(g, 114 + arrowOffset, 139, 0);
            // Arrow animation
            if (arrowForward) {
                if (arrowOffset < 5) {
                    arrowOffset++;
                } else {
                    arrowForward = false;
                }
            } else if (arrowOffset > 0) {
                arrowOffset--;
            } else {
                arrowForward = true;
            }
        } else if (canvas.state == 6) {
            canvas.drawMarquee(g, 0, 141, 128, MainCanvas.strings[StringIds.BACK]);
            // Wraps scrollX back to the right edge once it is more than the text width plus 50
            // pixels past the left edge.
            if (scrollX > -(MainCanvas.font.stringWidth(backText.toCharArray()) + 50)) {
                scrollX -= 2;
            } else {
                scrollX = 128;
            }
        }
        redraw = true;
    }

    public final void paintTitle(Graphics g) {
        paintMenu(g);
    }

    /**
     * Builds the help text (type 7) before painting, so paintHelp finds canvas.helpText set.
     */
    public final void showHelpInfo() {
        canvas.helpInfoState = 1;
        buildList((byte) 7);
    }

    /**
     * Draws the background and the help header at (5,5), then the current page of canvas.helpText
     * below the header with page arrows.
     */
    public final void paintHelp(Graphics g) {
        g.setClip(0, 0, 128, 160);
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, 0, 0, 0);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, 128, 160);
        }
        int height = 0;
        if (helpImage != null) {
            g.drawImage(helpImage, 5, 5, 0);
            height = helpImage.getHeight();
        }
        // Content starts 2 pixels below the header image, or at y 7 when the image is missing.
        int contentY = 5 + height + 2;
        if (canvas.helpText != null) {
            if (canvas.helpText.page > 0) {
                // An up arrow (frame 2) sits 13 pixels above the content start when earlier pages
                // exist; a down arrow (frame 3) sits at y 140 when later pages exist.
                drawArrow(g, 59, contentY - 9 - 4, 2);
            }
            if (canvas.helpText.page < canvas.helpText.pageCount - 1) {
                drawArrow(g, 59, 140, 3);
            }
            canvas.helpText.paint(g, canvas.margin, contentY + 2);
        }
        // A null left label leaves out the left button, so only the right one is drawn.
        drawButtons(g, null, "", 3, 113, 148);
        redraw = true;
    }

    /**
     * Builds the about text (type 8) before painting, so paintAbout finds canvas.aboutText set.
     */
    public final void showAboutInfo() {
        canvas.aboutInfoState = 1;
        buildList((byte) 8);
    }

    /**
     * Same layout as paintHelp, using the about header image and canvas.aboutText.
     */
    public final void paintAbout(Graphics g) {
        g.setClip(0, 0, 128, 160);
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, 0, 0, 0);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, 128, 160);
        }
        int height = 0;
        if (aboutImage != null) {
            g.drawImage(aboutImage, 5, 5, 0);
            height = aboutImage.getHeight();
        }
        int contentY = 5 + height + 2;
        if (canvas.aboutText != null) {
            if (canvas.aboutText.page > 0) {
                drawArrow(g, 59, contentY - 9 - 4, 2);
            }
            if (canvas.aboutText.page < canvas.aboutText.pageCount - 1) {
                drawArrow(g, 59, 140, 3);
            }
            canvas.aboutText.paint(g, canvas.margin, contentY + 2);
        }
        redraw = true;
        drawButtons(g, null, "", 3, 113, 148);
    }

    /**
     * Shows the sound setting centred in the space below the header, with side arrows while
     * optionToggle is 0.
     */
    public final void paintOptions(Graphics g) {
        g.setClip(0, 0, 128, 160);
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, 0, 0, 0);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, 128, 160);
        }
        int height = 0;
        if (optionImage != null) {
            g.drawImage(optionImage, 5, 5, 0);
            height = optionImage.getHeight();
        }
        // Centres a four-line block in the area below the header; the sound line is drawn one line
        // into it.
        int startY = (160 - (5 + height) - Layout.lineHeight * 4) / 2;
        String on = MainCanvas.strings[StringIds.ON];
        String off = MainCanvas.strings[StringIds.OFF];
        String soundText;
        if (canvas.soundOn) {
            soundText = MainCanvas.strings[StringIds.SOUND] + ": " + on;
        } else {
            soundText = MainCanvas.strings[StringIds.SOUND] + ": " + off;
        }
        int y = startY + Layout.lineHeight;
        MainCanvas.drawText(g, soundText, 21, y, 0xffffff, 85, 10, Layout.textHeight, (byte) 3, true, MainCanvas.font);
        if (optionToggle == 0) {
            drawArrow(g, 12, y, 1);
            drawArrow(g, 106, y, 0);
        }
        redraw = true;
        drawButtons(g, null, "", 3, 113, 148);
    }

    /**
     * Restarts the high-score view at the first entry.
     */
    public final void showScores() {
        canvas.scoresState = 1;
        canvas.scoreOffset = 0;
    }

    /**
     * Lists the eight stored scores from canvas.scoreOffset, one row every 1.5 line heights, with
     * scroll arrows.
     */
    public final void paintScores(Graphics g) {
        g.setClip(0, 0, 128, 160);
        int height = 0;
        int lineHeight = Layout.lineHeight;
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, 0, 0, 0);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, 128, 160);
        }
        if (highScoreImage != null) {
            height = highScoreImage.getHeight();
            g.drawImage(highScoreImage, 5, 5, 0);
        }
        int contentY = 5 + height + lineHeight;
        // Leaves 25 pixels at the bottom for the buttons. With a 20-pixel header and a 12-pixel
        // line, contentY is 37 and contentHeight is 160 - 37 - 25 = 98, giving 98 / 18 = 5 rows.
        int contentHeight = 160 - contentY - 20 - 5;
        int contentWidth = 128 - canvas.margin * 2;
        int visibleRows = contentHeight / (lineHeight + lineHeight / 2);
        // The row count is stored on the canvas each paint.
        canvas.visibleRows = visibleRows;

        for (int i = 0; i < visibleRows; i++) {
            // Rows past the eighth are skipped even if the area has room for them.
            if (i < 8) {
                String name = (i + canvas.scoreOffset + 1) + "." + canvas.scoreNames[i + canvas.scoreOffset] + " ";
                MainCanvas.drawText(g, name, canvas.margin + 12, contentY, 0, contentWidth - 24, 10, Layout.textHeight, (byte) 0, true, MainCanvas.font);
                String scoreStr = String.valueOf(canvas.scores[i + canvas.scoreOffset]);
                int digits = MainCanvas.leadingGroupLength(scoreStr);
                String formattedScore = "";
                // Inserts a comma after the leading group and then after every three digits, never
                // at the end. With a leading group of 1, "1234567" becomes "1,234,567".
                for (int j = 0; j < scoreStr.length(); j++) {
                    formattedScore += scoreStr.charAt(j);
                    if (j + 1 >= digits && (j + 1 - digits) % 3 == 0 && j + 1 < scoreStr.length()) {
                        formattedScore += ",";
                    }
                }
                // Drawn at the same position as the name but with alignment byte 1 instead of 0.
                MainCanvas.drawText(g, formattedScore, canvas.margin + 12, contentY, 0, contentWidth - 24, 10, Layout.textHeight, (byte) 1, true, MainCanvas.font);
                contentY += lineHeight + lineHeight / 2;
            }
        }
        // A down arrow shows while entries remain below the visible rows, and an up arrow shows
        // once the list has scrolled.
        if (visibleRows + canvas.scoreOffset < 8) {
            drawArrow(g, 59, 131, 3);
        }
        if (canvas.scoreOffset > 0) {
            drawArrow(g, 59, 5 + height + lineHeight - 12, 2);
        }
        drawButtons(g, null, "", 3, 113, 148);
        redraw = true;
    }

    public final void showOptions() {
        canvas.optionsState = 1;
    }

    /**
     * Type 0 shows the start text, type 1 the exit text, and any other type an empty box.
     * canvas.dialogBackdrop picks what shows behind it: the game with its top bar, the menu, or
     * nothing.
     */
    public final void paintDialog(Graphics g, int dialogType) {
        g.setClip(0, 0, 128, 160);
        String text = "";
        switch (dialogType) {
            case 0: // start dialog
                text = startText;
                break;
            case 1: // exit dialog
                text = exitText;
                break;
        }
        if (canvas.dialogBackdrop == 1) {
            canvas.gameView.paint(g);
            g.setColor(canvas.barColor);
            // The top bar is 27 pixels tall, or 51 when canvas.tableType is 7.
            if (canvas.tableType != 7) {
                g.setClip(0, 0, 128, 27);
                g.fillRect(0, 0, 128, 27);
            } else {
                g.setClip(0, 0, 128, 51);
                g.fillRect(0, 0, 128, 51);
            }
        } else if (canvas.dialogBackdrop == 2) {
            paintMenu(g);
        }
        int msgWidth = 77;
        int lineHeight = Layout.lineHeight;
        ScrollableText scrollText = new ScrollableText(text, msgWidth, lineHeight, 10, Layout.textHeight, true, MainCanvas.font);
        scrollText.setStyle((byte) 3, 0, 0xffffff, 0);
        // The box is three lines taller than the text and centred. With 2 lines of 12 pixels,
        // totalHeight is 60 and y is 50.
        int totalHeight = (scrollText.lines.length + 3) * lineHeight;
        int y = (160 - totalHeight) / 2;
        g.setClip(0, 0, 128, 160);
        g.setColor(0);
        g.fillRect(13, y + 12, 81, totalHeight - 4);
        // Draws 1-pixel stripes over the box, 0x740000 on even rows and black on odd ones. The
        // stripes start 10 pixels right of the black panel, so the panel shows as an edge on the
        // left.
        for (int i = 2; i < totalHeight - 2; i++) {
            int color;
            if (i % 2 == 0) {
                color = 0x740000;
            } else {
                color = 0;
            }
            g.setColor(color);
            g.fillRect(13 + 10, y + i, 81, 1);
        }
        scrollText.paint(g, 13 + 12, y + lineHeight * 3 / 2);
        drawButtons(g, "", "", 3, 113, 148);
    }

    /**
     * x1 and x2 are the left edges of the two buttons. A null label skips that button and an empty
     * string draws it; the label text itself is never drawn. Each button is one half of the sheet,
     * shown through a clip over a black oval shadow set 2 pixels left and down.
     */
    public final void drawButtons(Graphics g, String left, String right, int x1, int x2, int y) {
        if (buttonImage == null) {
            try {
                buttonImage = Image.createImage("/res/button.png");
            } catch (IOException e) {}
        }
        int btnWidth = buttonImage.getWidth() / 2;
        int btnHeight = buttonImage.getHeight();
        if (left != null) {
            g.setClip(0, 0, 128, 160);
            g.setColor(0);
            g.fillArc(x1 - 2, y + 2, btnWidth, btnHeight, 0, 360);
            g.setClip(x1, y, btnWidth, btnHeight);
            // Shifting the sheet left by one half puts its right half in the clip; the right
            // button, drawn unshifted, shows the left half.
            g.drawImage(buttonImage, x1 - btnWidth, y, 0);
        }
        if (right != null) {
            g.setClip(0, 0, 128, 160);
            g.setColor(0);
            g.fillArc(x2 - 2, y + 2, btnWidth, btnHeight, 0, 360);
            g.setClip(x2, y, btnWidth, btnHeight);
            g.drawImage(buttonImage, x2, y, 0);
        }
        g.setClip(0, 0, 128, 160);
    }

    /**
     * Uses the cover image when loaded; otherwise it fills black and shows entry 18 of the MISC
     * strings at y 53.
     */
    private void paintSplash(Graphics g) {
        g.setClip(0, 0, 128, 160);
        if (coverImage != null) {
            g.drawImage(coverImage, 0, 0, 0);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, 128, 160);
            String splashText = MainCanvas.getStrings(StringIds.MISC)[18];
            ScrollableText splashObj = new ScrollableText(splashText, 128, Layout.lineHeight, 10, Layout.textHeight, true, MainCanvas.font);
            splashObj.setStyle((byte) 3, 0, 0xffffff, 0);
            splashObj.paint(g, 0, 53);
        }
    }

    /**
     * The arrow sheet is a row of 9x9 frames. dir picks the frame by shifting the sheet left by
     * dir * 9 under a 9x9 clip, and the full-screen clip is restored afterwards.
     */
    public final void drawArrow(Graphics g, int x, int y, int dir) {
        if (arrowImage == null) {
            try {
                arrowImage = Image.createImage("/res/arrow.png");
            } catch (IOException e) {}
        }
        g.setClip(x, y, 9, 9);
        g.drawImage(arrowImage, x - dir * 9, y, 0);
        g.setClip(0, 0, 128, 160);
    }

    /**
     * Returns a value from 0 to max - 1.
     */
    private int randomInt(int max) {
        return Math.abs(random.nextInt()) % max;
    }

    /**
     * min is inclusive and max exclusive; randomRange(2, 5) yields 2, 3 or 4.
     */
    private int randomRange(int min, int max) {
        return Math.abs(random.nextInt()) % (max - min) + min;
    }

    public final void showSettings() {
        canvas.settingsState = 1;
        cursorIndex = 0;
    }

    /**
     * Draws the striped settings box with one row every two line heights, the cursor highlight
     * behind the selected row, sound and vibration values, and both buttons.
     */
    public final void paintSettings(Graphics g) {
        g.setClip(0, 0, 128, 160);
        int totalHeight = Layout.dialogHeight;
        int lineHeight = Layout.lineHeight;
        int startY = (160 - totalHeight) / 2;
        g.setColor(0);
        // The box height comes from Layout.dialogHeight instead of the text length, unlike
        // paintDialog.
        g.fillRect(13, startY + 12, 85, totalHeight - 4);
        for (int i = 2; i < totalHeight - 2; i++) {
            int color;
            if (i % 2 == 0) {
                color = 0x740000;
            } else {
                color = 0;
            }
            g.setColor(color);
            g.fillRect(13 + 10, startY + i, 81, 1);
        }
        int y = startY + lineHeight * 3 / 2;
        int itemY = y + lineHeight;

        for (int i = 0; i < optionLabels.length; i++) {
            // Index 2 is stepped over, so no row is drawn for it and later rows move up into its
            // place; handleNavigation likewise never leaves the cursor on 2.
            if (i == 2) {
                i++;
            }
            if (i == cursorIndex) {
                // The highlight starts 4 pixels above the text row and is 6 pixels taller than a
                // line, so it frames the text.
                drawCursor(g, itemY - 4);
            }
            if (i == 1 || i == 2) {
                String labelText = optionLabels[i] + ":";
                String valueText = "";
                if (i == 1) {
                    if (canvas.soundOn) {
                        valueText = labelText + onText;
                    } else {
                        valueText = labelText + offText;
                    }
                } else if (canvas.vibrationOn) {
                    valueText = labelText + onText;
                } else {
                    valueText = labelText + offText;
                }
                canvas.drawStyledText(g, valueText, 13 + 12, itemY, (byte) 2, new int[]{0xffffff, 0}, 77, 10, true);
            } else {
                canvas.drawStyledText(g, optionLabels[i], 13 + 12, itemY, (byte) 2, new int[]{0xffffff, 0}, 77, 10, true);
            }
            // Rows and cursor positions both advance by two line heights, so they stay aligned.
            itemY += lineHeight * 2;
        }
        drawButtons(g, "", "", 3, 113, 148);
        // Pending dialog handling
        // This checks each paint until the pending dialog reports done, then clears the request
        // and switches to game mode 4 once.
        if (canvas.dialogRequest != null && canvas.dialogRequest.pending) {
            Dialog timerDialog = canvas.getDialog(-1754547419);
            if (timerDialog != null && timerDialog.done) {
                canvas.dialogRequest.pending = false;
                canvas.setGameMode((byte) 4);
            }
        }
    }

    /**
     * An outer rectangle 75 pixels wide with an inner rectangle inset 2 pixels on every side,
     * giving a 2-pixel frame; x is fixed at 26.
     */
    private static void drawCursor(Graphics g, int y) {
        g.setClip(0, 0, 128, 160);
        int lineHeight = Layout.lineHeight;
        int cursorHeight = lineHeight + 6;
        int cursorWidth = 75;
        int x = 13 + 13;
        g.setColor(0xfc6b0a);
        g.fillRect(x, y, cursorWidth, cursorHeight);
        g.setColor(0x940000);
        g.fillRect(x + 2, y + 2, cursorWidth - 4, cursorHeight - 4);
    }

    /**
     * Creates the help or about ScrollableText on the canvas only if absent, then rewinds it to
     * page 0 and scroll offset 0. A later call keeps the first rows-per-page value.
     */
    private void buildList(byte type) {
        // type 7 = help text screen
        // type 8 = about info screen
        String[] items = null;
        int lineHeight = Layout.lineHeight;
        switch (type) {
            case 7: // help screen
                int imgHeight = 0;
                if (helpImage != null) {
                    imgHeight = helpImage.getHeight();
                }
                int contentY = 5 + imgHeight + 2;
                int contentHeight = 160 - contentY - 20 - lineHeight;
                // Equals contentHeight / lineHeight + 1. With a 20-pixel header and a 12-pixel
                // line, contentHeight is 160 - 27 - 20 - 12 = 101 and rowsPerPage is 113 / 12 = 9.
                int rowsPerPage = (contentHeight + lineHeight) / lineHeight;
                if (canvas.helpText == null) {
                    canvas.helpText = new ScrollableText(MainCanvas.strings[StringIds.HELP], 128 - canvas.margin * 2, lineHeight, rowsPerPage, Layout.textHeight, true, MainCanvas.font);
                }
                canvas.helpText.setStyle((byte) 3, 0, 0xffffff, 0);
                canvas.helpText.page = 0;
                canvas.helpText.scroller.offset = 0;
                break;
            case 8: // about info screen
                imgHeight = 0;
                if (aboutImage != null) {
                    imgHeight = aboutImage.getHeight();
                }
                items = MainCanvas.getStrings(StringIds.ABOUT);
                // The third entry from the end is replaced with the MIDlet-Version attribute from
                // the application descriptor.
                items[items.length - 3] = Pinball.pinball.getAppProperty("MIDlet-Version");
                contentY = 5 + imgHeight + 2;
                contentHeight = 160 - contentY - 20 - lineHeight;
                rowsPerPage = (contentHeight + lineHeight) / lineHeight;
                if (canvas.aboutText == null) {
                    canvas.aboutText = new ScrollableText(items, 128 - canvas.margin * 2, lineHeight, rowsPerPage, Layout.textHeight, true, MainCanvas.font);
                }
                canvas.aboutText.setStyle((byte) 3, 0, 0xffffff, 0);
                canvas.aboutText.page = 0;
                canvas.aboutText.scroller.offset = 0;
                break;
        }
    }

    /**
     * Options-screen input: the key checks run in a chain, so only the first matching branch acts
     * per call. A back request waits until redraw shows a paint has happened, then returns to
     * screen 2.
     */
    public final void handleInput() {
        if (KeyState.isPressed(2) || KeyState.isPressed(1)) {
            if (optionToggle == 0) {
                optionToggle = 1;
            } else {
                optionToggle = 0;
            }
            optionToggle = 0;
        } else if (KeyState.isPressed(1048576) || KeyState.isPressed(4) || KeyState.isPressed(8)) {
            if (optionToggle == 0) {
                canvas.toggleSound();
            } else {
                canvas.vibrationOn = !canvas.vibrationOn;
            }
        } else if (KeyState.isPressed(131072)) {
            canvas.backRequested = true;
        }
        if (canvas.backRequested && redraw) {
            redraw = false;
            canvas.backRequested = false;
            canvas.setScreen((byte) 2);
        }
    }

    /**
     * Settings-screen input. Key 131072 resumes play, and keys 1 and 2 move the cursor while
     * stepping over index 2. Keys 1048576 and 65536 act on the cursor row.
     */
    public final void handleNavigation() {
        if (KeyState.isPressed(131072)) {
            canvas.paused = false;
            canvas.setScreen((byte) 0);
            // Music restarts only at stage 9 in canvas state 0 or 1, with sound on and music
            // loaded.
            if ((canvas.state == 0 && canvas.stage == 9) || (canvas.state == 1 && canvas.stage == 9)) {
                if (canvas.soundOn && canvas.music != null) {
                    canvas.music.play(-1);
                }
            }
        } else if (KeyState.isPressed(1)) {
            if (cursorIndex > 0) {
                cursorIndex--;
            }
            if (cursorIndex == 2) {
                cursorIndex--;
            }
        } else if (KeyState.isPressed(2)) {
            // Index 4 is the upper bound of the cursor range.
            if (cursorIndex < 4) {
                cursorIndex++;
            }
            if (cursorIndex == 2) {
                cursorIndex++;
            }
        } else if (KeyState.isPressed(1048576) || KeyState.isPressed(65536)) {
            // Row 0 resumes like key 131072. Row 1 toggles sound and row 2 vibration. Rows 3 and 4
            // both open screen 3, setting confirmAction to 1 and 0.
            switch (cursorIndex) {
                case 0:
                    canvas.paused = false;
                    canvas.setScreen((byte) 0);
                    if ((canvas.state == 0 && canvas.stage == 9) || (canvas.state == 1 && canvas.stage == 9)) {
                        if (canvas.soundOn && canvas.music != null) {
                            canvas.music.play(-1);
                        }
                    }
                    break;
                case 1:
                    canvas.toggleSound();
                    break;
                case 2:
                    canvas.vibrationOn = !canvas.vibrationOn;
                    break;
                case 3:
                    canvas.setScreen((byte) 3);
                    canvas.confirmAction = 1;
                    break;
                case 4:
                    canvas.setScreen((byte) 3);
                    canvas.confirmAction = 0;
                    break;
            }
        }
    }

    /**
     * Same layout as paintScores, but rows come from data: column 0 is the name and column 1 the
     * score. Entry count sets the down arrow.
     */
    public final void paintList(Graphics g, String[][] data) {
        g.setClip(0, 0, 128, 160);
        int height = 0;
        int lineHeight = Layout.lineHeight;
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, 0, 0, 0);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, 128, 160);
        }
        if (highScoreImage != null) {
            height = highScoreImage.getHeight();
            g.drawImage(highScoreImage, 5, 5, 0);
        }
        // With null data it returns after drawing the background, so no rows, arrows or buttons
        // are drawn and redraw is left unchanged.
        if (data == null) {
            return;
        }
        int contentY = 5 + height + lineHeight;
        int contentHeight = 160 - contentY - 20 - 5;
        int contentWidth = 128 - canvas.margin * 2;
        int visibleRows = contentHeight / (lineHeight + lineHeight / 2);
        canvas.visibleRows = visibleRows;

        for (int i = 0; i < visibleRows; i++) {
            // Bounds only the loop index by the entry count. The index read is i +
            // canvas.scoreOffset.
            if (i < data.length) {
                String name = (i + canvas.scoreOffset + 1) + "." + data[i + canvas.scoreOffset][0] + " ";
                MainCanvas.drawText(g, name, canvas.margin + 12, contentY, 0, contentWidth - 24, 10, Layout.textHeight, (byte) 0, true, MainCanvas.font);
                String scoreStr = String.valueOf(data[i + canvas.scoreOffset][1]);
                int digits = MainCanvas.leadingGroupLength(scoreStr);
                String formattedScore = "";
                for (int j = 0; j < scoreStr.length(); j++) {
                    formattedScore += scoreStr.charAt(j);
                    if (j + 1 >= digits && (j + 1 - digits) % 3 == 0 && j + 1 < scoreStr.length()) {
                        formattedScore += ",";
                    }
                }
                MainCanvas.drawText(g, formattedScore, canvas.margin + 12, contentY, 0, contentWidth - 24, 10, Layout.textHeight, (byte) 1, true, MainCanvas.font);
                contentY += lineHeight + lineHeight / 2;
            }
        }
        if (visibleRows + canvas.scoreOffset < data.length) {
            drawArrow(g, 59, 131, 3);
        }
        if (canvas.scoreOffset > 0) {
            drawArrow(g, 59, 5 + height + lineHeight - 12, 2);
        }
        drawButtons(g, null, "", 3, 113, 148);
        redraw = true;
    }
}
