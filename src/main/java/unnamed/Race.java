/*
 * Holds the static state of a race and drives it through the shared GameEngine. loadLevel sizes
 * the road projection and loads the track. initRace places roadside objects when the track has
 * changed, sets up riders and loads the HUD images; update and render then run every frame. update
 * moves through the engine states: 0 is a 3000 ms countdown, 1 is racing with player input, and 2
 * is finished, after which a result screen chosen by eventIndex appears 2000 ms later. render
 * draws the countdown or the HUD for the current state and event. Per-event tables are indexed by
 * cupIndex * 3 + eventIndex, and setupGame fills the MathUtil tables that render's needle drawing
 * reads.
 */
package unnamed;

import java.io.DataInputStream;

public final class Race
{
  /**
   * Points per finishing place, with index 0 for first place.
   */
  public static final int [] placePoints = { 200, 100, 80, 60, 50, 40, 20, 10, 0, 0, 0, 0};
  /**
   * Cash per place in steps of 16: first place gets 35 * 16 = 560, seventh gets 80 and eighth gets
   * 0.
   */
  public static final int [] placeCash = { 35 * 16, 30 * 16, 25 * 16, 20 * 16, 15 * 16, 10 * 16, 5 * 16, 0 };
  /**
   * Medal limits in milliseconds, compared with the millisecond elapsedTime; 130000 is 2 minutes
   * 10 seconds. render reads these only when eventIndex is 2.
   */
  public static final int [] goldTimes =
    {
    130000, 130000, 130000, 
    130000, 130000, 130000,
    130000, 130000, 130000,
    130000, 130000, 130000,
    130000, 130000, 130000
    };
  
    public static final int [] silverTimes =
    {
    135000, 135000, 135000, 
    135000, 135000, 135000,
    135000, 135000, 135000,
    135000, 135000, 135000,
    135000, 135000, 135000
    };
  
      public static final int [] bronzeTimes =
    {
    140000, 140000, 140000, 
    140000, 140000, 140000,
    140000, 140000, 140000,
    140000, 140000, 140000,
    140000, 140000, 140000
    };
  
  /**
   * Course length per event; the middle entry of each cup (event 1) is the short 20000 * 1024
   * course.
   */
  private static int [] levelLengths =
    {
	240000 * 1024, 20000 * 1024, 240000 * 1024,
	256000 * 1024, 20000 * 1024, 256000 * 1024,
	260000 * 1024, 20000 * 1024, 260000 * 1024,
	285200 * 1024, 20000 * 1024, 285200 * 1024,
	276000 * 1024, 20000 * 1024, 276000 * 1024
    };

  /**
   * Each entry equals its index modulo 3, which is the event number within its cup.
   */
  public static int [] tiers = { 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2};
  
  private static Sprite [] radarImages = null;
  private static Sprite speedCameraImage = null;
  private static Sprite [] startImages = null;
  public static Sprite tachoImage = null;
  private static Sprite tachoRpmImage = null;
  
  private static Sprite nitroImage = null;
  
  /**
   * Zero hides the speed-camera picture; startCameraTimer sets it to 1 and update counts it up.
   */
  private static int cameraTimer = 0;

  public static boolean paused = false;
  private static int elapsedTime = 0;

  public static int mode = 0;
  public static int eventIndex = 0;
  public static int cupIndex = 0;

  public static GameEngine engine = new GameEngine();

  /**
   * Starting at 8, above any place reachable with 6 riders, makes the first racing frame of event
   * 0 count as an improvement, adding 15 to cashBonus.
   */
  private static int lastPlace = 8;
  /**
   * Grows by 15 for each place gained in event 0; initRace resets it.
   */
  public static int cashBonus = 0;

  public Race()
  {
  }

  public static void loadLevel(DataInputStream dis)
  {
    // Level tables are laid out three per cup, so the index is cupIndex * 3 + eventIndex; cupIndex
    // 4 with eventIndex 2 gives 14, the last of the 15 entries.
    int idx = cupIndex * 3 + eventIndex;

	
    int horizon = 80;
    // The horizon sits at 80/320 of the screen height: 80 rows on a 320-row screen, 60 on a
    // 240-row screen.
    int horizonHeight = horizon * Game.screenHeight / 320;    
	
    int baseline = 82;
	int baselineHeight = baseline * Game.screenHeight / 320;
	
	// Integer division can make the two rows equal. On a 100-row screen, both 80*100/320 and
	// 82*100/320 give 25, so the baseline is pushed to 26.
	if(baselineHeight <= horizonHeight)
	{
		baselineHeight = horizonHeight + 1;
	}

    // 38400 divided by the screen height: 120 for 320 rows, 160 for 240 rows.
    int distNear = 240 * 160 / Game.screenHeight;

    // Scaled so that a 240-pixel-wide screen gives 4096 and a 480-pixel screen gives 8192.
    int pixelsPerMeter = Game.screenWidth * 4096 / 240;
    int termRightMinWidthPixels = 21;

    engine.initSpeedTable(Game.screenWidth, Game.screenHeight, horizonHeight, baselineHeight, distNear, pixelsPerMeter, termRightMinWidthPixels);

    engine.loadTrack(dis, idx);
  }

  public static void initRace()
  {
    int idx = cupIndex * 3 + eventIndex;
    MemoryBlock node;
    Vector3 position = new Vector3();
    FixedVector forward = new FixedVector();

    // Distances in levelLengths carry a factor of 1024, matching the other track distances
    // passed to the simulation.
    engine.getSimulation().setLength(levelLengths[idx]);

    // Each cup has its own track, except that event 1 always uses track 10.
    int trackIndex = idx / 3;

    if (eventIndex == 1)
      trackIndex = 10;

    // Placement runs only when trackIndex differs from Track.currentIndex, which is updated after
    // this block; starting the same track again skips all object placement.
    if (trackIndex != Track.currentIndex)
    {
      // Start markers (types 0 and 1) sit 2000 * 1024 along the course, 4300 to the left and
      // right; a null node means no object is placed on that side.
      node = engine.getSimulation().locateNode(2000 * 1024, -4300, null, position, forward);
      if (node != null)
      {
        Track2 startLeft = Track2.create(0, position.x, position.y, position.z);
        startLeft.distance = 2000 * 1024;
        node.piece.add(startLeft);
      }
      node = engine.getSimulation().locateNode(2000 * 1024, 4300, null, position, forward);
      if (node != null)
      {
        Track2 startRight = Track2.create(1, position.x, position.y, position.z);
        startRight.distance = 2000 * 1024;
        node.piece.add(startRight);
      }
      // Finish markers (types 2 and 3) are placed at the simulation length set above from
      // levelLengths.
      node = engine.getSimulation().locateNode(engine.getSimulation().length, -4300, null, position, forward);
      if (node != null)
      {
        Track2 finishLeft = Track2.create(2, position.x, position.y, position.z);
        finishLeft.distance = 2000 * 1024;
        node.piece.add(finishLeft);
      }
      node = engine.getSimulation().locateNode(engine.getSimulation().length, 4300, null, position, forward);
      if (node != null)
      {
        Track2 finishRight = Track2.create(3, position.x, position.y, position.z);
        finishRight.distance = 2000 * 1024;
        node.piece.add(finishRight);
      }

      // Objects of type 14 go at the first two split distances only in event 0, and each
      // one's timer holds its own split distance.
      if (Race.eventIndex == 0)
      {
        node = engine.getSimulation().locateNode(engine.getSimulation().splitDistances[0], 4150, null, position, forward);
        if (node != null)
        {
          Track2 radar = Track2.create(14, position.x, position.y, position.z);
          radar.distance = engine.getSimulation().splitDistances[0];
          node.piece.add(radar);
        }

        node = engine.getSimulation().locateNode(engine.getSimulation().splitDistances[1], 4150, null, position, forward);
        if (node != null)
        {
          Track2 radar = Track2.create(14, position.x, position.y, position.z);
          radar.distance = engine.getSimulation().splitDistances[1];
          node.piece.add(radar);
        }
      }

      Vector3 position2 = new Vector3();
      FixedVector forward2 = new FixedVector();

      // Lamps of type 5 go on the positive side every 2000 * 1024, from 3000 * 1024 on. The
      // step-and-test comes after placement, so at least one lamp is attempted, and the run ends
      // once the distance passes totalLength.
      for (long distance = 3000 * 1024; ; )
      {
        node = engine.getSimulation().locateNode(distance, (4096 + 104), null, position2, forward2);
        if (node != null)
        {
          Track2 lamp = Track2.create(5, position2.x, position2.y, position2.z);
          lamp.distance = distance;
          node.piece.add(lamp);
        }

        if ((distance += 2000 * 1024) > engine.getSimulation().totalLength)
          break;
      }

      // Type-4 lamps mirror the loop above on the negative side, starting 1000 * 1024 further
      // along, so the two sides alternate.
      for (long distance = 4000 * 1024; ; )
      {
        node = engine.getSimulation().locateNode(distance, (4096 + 104) * -1, null, position2, forward2);
        if (node != null)
        {
          Track2 lamp = Track2.create(4, position2.x, position2.y, position2.z);
          lamp.distance = distance;
          node.piece.add(lamp);
        }

        if ((distance += 2000 * 1024) > engine.getSimulation().totalLength)
          break;
      }

      // These loops look up 1000 * 1024 beyond distance but store distance itself as the timer.
      for (long distance = 21000 * 1024; ; )
      {
        // The first positive-side sign is looked up at 22000 * 1024 but stored with 21000 * 1024;
        // the next comes 20000 * 1024 later.
        node = engine.getSimulation().locateNode((distance + 1000 * 1024), (4096 + 404), null, position2, forward2);
        if (node != null)
        {
          int type = 6;
          if (SeededRandom.next() % 2 == 0)
            type = 7;

          Track2 sign = Track2.create(type, position2.x, position2.y, position2.z);
          sign.distance = distance;
          node.piece.add(sign);
        }

        if ((distance += 20000 * 1024) > engine.getSimulation().totalLength)
          break;
      }

      // The negative-side signs use the same spacing but start at 12000 * 1024, staggering them
      // against the positive side.
      for (long distance = 12000 * 1024; ; )
      {
        node = engine.getSimulation().locateNode((distance + 1000 * 1024), (4096 + 404) * -1, null, position2, forward2);
        if (node != null)
        {
          int type = 6;

          if (SeededRandom.next() % 2 == 0)
            type = 7;

          Track2 sign = Track2.create(type, position2.x, position2.y, position2.z);
          sign.distance = distance;
          node.piece.add(sign);
        }

        if ((distance += 20000 * 1024) > engine.getSimulation().totalLength)
          break;
      }

      Vector3 position3 = new Vector3();
      FixedVector forward3 = new FixedVector();

      // Every placement here draws from SeededRandom, so changing the number or order of next()
      // calls changes the whole scenery layout for a given seed.
      for (long distance = 100 * 4096; ; )
      {
        // random lateral offset, placed on either side of the track
        long lateral = 8000 + SeededRandom.next() % 4000;

        // The sign of lateral picks the side and then the type: 8, 10 or 12 on the positive side,
        // 9, 11 or 13 on the negative side.
        if (SeededRandom.next() % 2 == 0)
          lateral = -lateral;

        node = engine.getSimulation().locateNode(distance, lateral, null, position3, forward3);
        if (node != null)
        {
          int type;

          switch (SeededRandom.next() % 3)
          {
          case 0: 
            type = 8;
            if (lateral < 0)
              type = 9;
            break;
          case 1: 
            type = 10;
            if (lateral < 0)
              type = 11;
            break;
          default: 
            type = 12;
            if (lateral < 0)
              type = 13;
            break;
          }

          Track2 deco = Track2.create(type, position3.x, position3.y, position3.z);
          deco.distance = distance;
          node.piece.add(deco);
        }

        // Shifting the draw left by 12 scales it to the 4096 unit used by the starting
        // distance.
        if ((distance += (70 + SeededRandom.next() % 50) << 12) > engine.getSimulation().totalLength)
          break;
      }
    }

    // Recording the track lets the next initRace on the same track skip placement; for event 1
    // both assignments give 10.
    Track.currentIndex = trackIndex;

    if (Race.eventIndex == 1)
    {
      Track.currentIndex = 10;
    }

    engine.elapsedTime = 0;

    // Rider count depends on the event: 6, 2 or 1. The place display below prints "/ 6" whatever
    // this count is.
    if (eventIndex == 0)
    {
      engine.setupRiders(6);
    }
    else if (eventIndex == 1)
    {
      engine.setupRiders(2);
    }
    else
    {
      engine.setupRiders(1);
    }

    engine.stopRace(1);

    if (eventIndex == 1)
    {
      // In event 1 the player is steered automatically and starts in gear 0, which the HUD shows
      // as gear 1.
      engine.getRider(0).setAutoSteer(true);
      engine.getRider(0).setGear(0);
    }

    // Rider 0 gets fixed tuning factors (4096 = 1) for acceleration, braking and steering; it
    // still starts from rest.
    engine.getRider(0).setAccelFactor(6 * 1024);
    // With 4096 as 1, the factors are 1.5 (6 * 1024), about 1.7 (6962) and about 2.2 (9011).
    engine.getRider(0).setBrakeFactor(6962);
    engine.getRider(0).setSteerFactor(9011);

    elapsedTime = 0;
    paused = false;

    // Radar and countdown images are loaded only once and kept in statics across races; the
    // camera, tacho and nitro images are fetched again on every call.
    if (radarImages == null)
    {
      radarImages = new Sprite[2];

      radarImages[0] = ObjectCache.get("/gameplay/radar_green.png");
      radarImages[1] = ObjectCache.get("/gameplay/radar.png");
    }

    // The picture follows CareerData.selectedCar, so index 2 loads speedCamera_picture_3.png,
    // falling back to picture 1 if that is missing.
    speedCameraImage = ObjectCache.get("/gameplay/speedCamera_picture_" + (CareerData.selectedCar + 1) + ".png");

    if (speedCameraImage == null)
    {
      speedCameraImage = ObjectCache.get("/gameplay/speedCamera_picture_1.png");
    }

    cameraTimer = 0;

    if (startImages == null)
    {
      startImages = new Sprite[4];

      startImages[0] = ObjectCache.get("/gameplay/start_01.png");
      startImages[1] = ObjectCache.get("/gameplay/start_02.png");
      startImages[2] = ObjectCache.get("/gameplay/start_03.png");
      startImages[3] = ObjectCache.get("/gameplay/start_04.png");
    }

    tachoImage = ObjectCache.get("/gameplay/tacho.png");
    tachoRpmImage = ObjectCache.get("/gameplay/tachorpm.png");
    nitroImage = ObjectCache.get("/gameplay/nitro_active.png");

    lastPlace = 8;
    cashBonus = 0;
  }

  /**
   * Sets the frame counts and fills the MathUtil tables before any race; it always returns 1.
   */
  public static int setupGame()
  {
    MathUtil.init();

    Sprite.riderFrameCount = 4;
    Sprite.sceneryFrameCount = 4;

    return 1;
  }

  public static void startCameraTimer()
  {
    cameraTimer = 1;
  }

  public static void update(int deltaMs)
  {
    if (paused)
    {
      return;
    }

    // Converts milliseconds to seconds with 4096 as 1: a 50 ms frame gives 204.
    engine.frameTime = deltaMs * 4096 / 1000;
    elapsedTime += deltaMs;

    // The speed-camera picture stays up about 2000 ms after startCameraTimer and then clears to zero.
    if (cameraTimer > 0)
    {
      cameraTimer += deltaMs;

      // Counting starts at 1, so the picture clears on the first update on which the total exceeds
      // 2000.
      if (cameraTimer > 2000)
        cameraTimer = 0;

    }

    if (engine.state == 0)
    {
      // Resetting the clock when the race starts lets render show "GO" during the first 1000 ms of
      // state 1.
      if (elapsedTime >= 3000)
      {
        engine.startRace();
        elapsedTime = 0;
      }
    }
    else if (engine.getState() == 1)
    {
      // Accelerating wins when both up and down are held; with neither held, the player coasts.
      if (Game.isUpPressed() || RaceEngine.accelPressed)
      {
        engine.getPlayer().accelerate();
      }
      else if (Game.isDownPressed() || RaceEngine.brakePressed)
      {
        engine.getPlayer().brake();
        engine.getPlayer().setBraking(1);
      }
      else
      {
        engine.getPlayer().coast();
      }

      // Steering input is ignored in event 1, where the rider is put in automatic mode.
      if (eventIndex != 1)
      {
        if (Game.isLeftPressed() || RaceEngine.leftPressed)
        {
          engine.getPlayer().steerLeft();
        }
        else if (Game.isRightPressed() || RaceEngine.rightPressed)
        {
          engine.getPlayer().steerRight();
        }
        else
        {
          // Without a steer key the steer value is set back to 0.
          engine.getPlayer().setSteer(0);
        }
      }
    }
    else if (engine.state == 2)
    {
      // When event 0 ends, ResultsScreen appears; event 1 leads to RaceResultScreen and event 2 to
      // CupResultScreen.
      if (elapsedTime >= 2000)
      {
        Game.gameState = 3;
        Game.playMusic();
        
        if (eventIndex == 0)
        {
          Screen.setCurrent(new ResultsScreen());
        }
        else if (eventIndex == 1)
        {
          Screen.setCurrent(new RaceResultScreen());
        }
        else if (eventIndex == 2)
        {
          Screen.setCurrent(new CupResultScreen());
        }
      }
    }

    // The state is read before updateAndDraw, so that a finish during this frame (1 to 2) resets
    // the clock and the 2000 ms wait counts from the finish.
    int oldState = engine.getState();

    engine.updateAndDraw();

    if ((oldState == 1) && (engine.getState() == 2))
    {
      elapsedTime = 0;
    }
  }

  public static void render()
  {
    // Any exception while drawing is printed, and the rest of this frame's HUD is skipped.
    try
    {
      if (paused)
      {
        return;
      }

      if (engine.state == 0)
      {
        // During the countdown the first 1000 ms show start_01 (or the text "03"), the next 1000
        // ms start_02, and the time from 2000 ms on start_03; each falls back to text if its image
        // is missing.
        if (elapsedTime < 1000)
        {
          if ((startImages != null) && (startImages[0] != null))
          {
            GraphicsHelper.drawSprite(startImages[0], Game.screenWidth / 2, Game.screenHeight / 2, 3);
          }
          else
          {
            TextUtil.drawText(Game.fontNormal.getText("03"), Game.screenWidth / 2, Game.screenHeight / 2, 3, 0);
          }

          return;
        }
        else if (elapsedTime < 2000)
        {
          if ((startImages != null) && (startImages[1] != null))
          {
            GraphicsHelper.drawSprite(startImages[1], Game.screenWidth / 2, Game.screenHeight / 2, 3);
          }
          else
          {
            TextUtil.drawText(Game.fontNormal.getText("02"), Game.screenWidth / 2, Game.screenHeight / 2, 3, 0);
          }
          return;
        }
        else
        {
          if ((startImages != null) && (startImages[2] != null))
          {
            GraphicsHelper.drawSprite(startImages[2], Game.screenWidth / 2, Game.screenHeight / 2, 3);
          }
          else
          {
            TextUtil.drawText(Game.fontNormal.getText("01"), Game.screenWidth / 2, Game.screenHeight / 2, 3, 0);
          }
          return;
        }
      }
      else if (engine.state == 1)
      {
        if (elapsedTime < 1000)
        {
          if ((startImages != null) && (startImages[3] != null))
          {
            GraphicsHelper.drawSprite(startImages[3], Game.screenWidth / 2, Game.screenHeight / 2, 3);
          }
          else
          {
            TextUtil.drawText(Game.fontNormal.getText("GO"), Game.screenWidth / 2, Game.screenHeight / 2, 3, 0);
          }
        }
        
        if (eventIndex == 0)
        {
          TextUtil.drawText(Game.fontNormal.getText(TextUtil.formatTime(elapsedTime)), Game.screenWidth / 2, Game.fontNormal.getHeight() / 2, 17, 0);
          
          // Place counts down from the rider count once for each rival behind the player; 15
          // bonus cash is added each time the place improves.
          long ownDistance = engine.getRider(0).getProgress();
          int playerPlace = engine.riderCount;
          
          // With 6 riders and the player further along than two rivals, the place is 6 - 2 = 4.
          for (int i = 1; i < engine.riderCount; i++)
          {
            if (ownDistance > engine.getRider(i).getProgress())
            {
              playerPlace--;
            }
          }
          
          // Moving from 5th to 4th adds 15; dropping back adds nothing, and each later regain adds
          // another 15.
          if (playerPlace < lastPlace)
          {
            cashBonus += 15;
          }
          
          lastPlace = playerPlace;
          
          TextUtil.drawText(Game.fontNormal.getText(" " + playerPlace + " / 6"), 0, Game.fontNormal.getHeight() / 2, 20, 0);
		  
          int radar = engine.getRider(0).getRadarState();
          
          // A radar state of 1 or 2 picks a radar image; a larger state would index past the
          // two-element array.
          if ((radar > 0) && (radarImages != null) && (radarImages[0] != null))
          {
            GraphicsHelper.drawSprite(radarImages[(radar - 1)], Game.screenWidth, 1 * Game.screenHeight / 4, 24);
          }

          if ((cameraTimer > 0) && (speedCameraImage != null))
          {
            GraphicsHelper.drawSprite(speedCameraImage, Game.screenWidth / 2, 1 * Game.screenHeight / 4, 17);
          }
        }
        else if (eventIndex == 1)
        {
          TextUtil.drawText(Game.fontNormal.getText(TextUtil.formatTime(elapsedTime)), Game.screenWidth / 2, Game.fontNormal.getHeight() / 2, 17, 0);

          if ((engine.getRider(0).canShiftUp()) && (engine.getRider(0).isShiftReady()))
          {
            TextUtil.drawText(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_GEAR_UP"), Game.screenWidth / 2, 4 * Game.fontNormal.getHeight() / 2, 17, 0);
          }
        }
        else if (eventIndex == 2)
        {
          // Event 2 of cup 1 uses index 5.
          int idx = cupIndex * 3 + eventIndex;

          // The countdown aims at the best medal still reachable: at 132000 ms gold is gone, so it
          // shows 135000 - 132000 = 3000 ms to silver.
          if (elapsedTime < goldTimes[idx])
          {
            TextUtil.drawText(Game.fontNormal.getText(TextUtil.formatTime(goldTimes[idx] - elapsedTime)), Game.screenWidth / 2, Game.fontNormal.getHeight() / 2, 17, 0);
            TextUtil.drawText(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_TIME_TO_GOLD_AWARD"), Game.screenWidth / 2, 3 * Game.fontNormal.getHeight() / 2, 17, 0);
          }
          else if (elapsedTime < silverTimes[idx])
          {
            TextUtil.drawText(Game.fontNormal.getText(TextUtil.formatTime(silverTimes[idx] - elapsedTime)), Game.screenWidth / 2, Game.fontNormal.getHeight() / 2, 17, 0);
            TextUtil.drawText(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_TIME_TO_SILVER_AWARD"), Game.screenWidth / 2, 3 * Game.fontNormal.getHeight() / 2, 17, 0);
          }
          else if (elapsedTime < bronzeTimes[idx])
          {
            TextUtil.drawText(Game.fontNormal.getText(TextUtil.formatTime(bronzeTimes[idx] - elapsedTime)), Game.screenWidth / 2, Game.fontNormal.getHeight() / 2, 17, 0);
            TextUtil.drawText(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_TIME_TO_BRONZE_AWARD"), Game.screenWidth / 2, 3 * Game.fontNormal.getHeight() / 2, 17, 0);
          }
          else
          {
            TextUtil.drawText(Game.fontNormal.getText("00:00:00"), Game.screenWidth / 2, Game.fontNormal.getHeight() / 2, 17, 0);
          }
        }

        // The tacho sits in the bottom-right corner, just above the pause button.
        int indX = Game.screenWidth - tachoImage.getWidth();
        int indY = Game.screenHeight - ImageAssets.pauseButton.getHeight() - tachoImage.getHeight();

        if (eventIndex == 1)
        {
          GraphicsHelper.drawSprite(tachoRpmImage, indX, indY, 20);
        }
        else
        {
          GraphicsHelper.drawSprite(tachoImage, indX, indY, 20);
        }

        boolean showNitro = true;
        long nitro = engine.getRider(0).getNitro();

        // Nitro is capped at 4096 (full). When full, the gauge blinks, hidden for 200 ms of every
        // 400 ms by Game.now().
        if (nitro >= 4096)
        {
          nitro = 4096;

          if (Game.now() % 400 < 200)
          {
            showNitro = false;
          }
        }

        if (showNitro)
        {
          // Half nitro (2048) on a 60-pixel image gives 30: the bottom rows of the image are drawn
          // up from the tacho's lower edge.
          int offset = (int)nitro * nitroImage.getHeight() / 4096;

          GraphicsHelper.drawSpriteRegion(nitroImage, 0, nitroImage.getHeight() - offset, nitroImage.getWidth(), nitroImage.getHeight(), indX, indY + tachoImage.getHeight() - offset, 0);
        }

        long needleAngle;
        // Full scale (4096) gives 270. The result indexes sinTable and cosTable, so it must stay
        // within their length.
        if (eventIndex == 1)
          needleAngle = engine.getRider(0).getRpm() * 270 / 4096;
        else
        {
          needleAngle = engine.getRider(0).getSpeed() * 270 / 4096;
        }
        // The needle length is a fifth of the tacho width; the table values carry the 4096 scale,
        // which the divisions by 4096L below remove.
        long s1 = MathUtil.sinTable[(int)needleAngle] * tachoImage.getWidth() / 5L;
        long c1 = MathUtil.cosTable[(int)needleAngle] * tachoImage.getWidth() / 5L;

        GraphicsHelper.drawLine(16744320 + 256, indX + tachoImage.getWidth() / 2, indY + tachoImage.getHeight() / 2, 
          indX + tachoImage.getWidth() / 2 - (int)(s1 / 4096L), 
          indY + tachoImage.getHeight() / 2 + (int)(c1 / 4096L));

        if (eventIndex != 1)
        {
          // This figure, the gear shown, is the rider speed divided by 600000, plus one.
          TextUtil.drawText(Game.fontNormal.getText("" + (engine.getRider(0).speed / 1000L / 600L + 1L)), Game.screenWidth - 10, Game.screenHeight - ImageAssets.pauseButton.getHeight() - 6, 40, 0);
        }
        else
        {
          TextUtil.drawText(Game.fontNormal.getText("" + (engine.getRider(0).gear + 1)), Game.screenWidth - 10, Game.screenHeight - ImageAssets.pauseButton.getHeight() - 6, 40, 0);
        }
      }
      else if (engine.state == 2)
      {
        if (eventIndex == 0)
        {
          TextUtil.drawText(Game.fontNormal.getText(TextUtil.formatTime(engine.getRider(0).getTime())), Game.screenWidth / 2, Game.fontNormal.getHeight() / 2, 17, 0);
          
          // The final place counts down once for each rival with a larger finishing time, so an
          // equal time does not improve the place.
          int time = engine.getRider(0).getTime();
          int ownResult = engine.riderCount;

          for (int i = 1; i < engine.riderCount; i++)
          {
            if (time < engine.getRider(i).getTime())
            {
              ownResult--;
            }
          }
		  
          TextUtil.drawText(Game.fontNormal.getText(" " + ownResult + " / 6"), 0, Game.fontNormal.getHeight() / 2, 20, 0);
        }
        else if (eventIndex == 1)
        {
          TextUtil.drawText(Game.fontNormal.getText(TextUtil.formatTime(engine.getRider(0).getTime())), Game.screenWidth / 2, Game.fontNormal.getHeight() / 2, 17, 0);
        }
        else if (eventIndex == 2)
        {
          // Same medal countdown as during the race, but measured from the player's final time
          // instead of the running clock.
          int idx = cupIndex * 3 + eventIndex;

          if (engine.getRider(0).getTime() < goldTimes[idx])
          {
            TextUtil.drawText(Game.fontNormal.getText(TextUtil.formatTime(goldTimes[idx] - engine.getRider(0).getTime())), Game.screenWidth / 2, Game.fontNormal.getHeight() / 2, 17, 0);
            TextUtil.drawText(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_TIME_TO_GOLD_AWARD"), Game.screenWidth / 2, 3 * Game.fontNormal.getHeight() / 2, 17, 0);
          }
          else if (engine.getRider(0).getTime() < silverTimes[idx])
          {
            TextUtil.drawText(Game.fontNormal.getText(TextUtil.formatTime(silverTimes[idx] - engine.getRider(0).getTime())), Game.screenWidth / 2, Game.fontNormal.getHeight() / 2, 17, 0);
            TextUtil.drawText(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_TIME_TO_SILVER_AWARD"), Game.screenWidth / 2, 3 * Game.fontNormal.getHeight() / 2, 17, 0);
          }
          else if (engine.getRider(0).getTime() < bronzeTimes[idx])
          {
            TextUtil.drawText(Game.fontNormal.getText(TextUtil.formatTime(bronzeTimes[idx] - engine.getRider(0).getTime())), Game.screenWidth / 2, Game.fontNormal.getHeight() / 2, 17, 0);
            TextUtil.drawText(Game.textBundle.lookup(OptionsScreen.languageIndex, "TID_TIME_TO_BRONZE_AWARD"), Game.screenWidth / 2, 3 * Game.fontNormal.getHeight() / 2, 17, 0);
          }
          else
          {
            TextUtil.drawText(Game.fontNormal.getText("00:00:00"), Game.screenWidth / 2, Game.fontNormal.getHeight() / 2, 17, 0);
          }
        }
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
}
