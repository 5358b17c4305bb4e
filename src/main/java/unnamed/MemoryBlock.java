package unnamed;

final class MemoryBlock
{
  public long x = 0L;
  public long y = 0L;
  public long z = 0L;
  public long distance = 0L;
  public long segmentLength;
  public long viewX;
  public long viewY;
  public long viewDepth;
  public CarSpecs piece = 
    null;

  /**
   * 4096 is neutral; buildTrack sets it from the bend and slope.
   */
  public long velocityFactor = 4096L;

  public MemoryBlock next = null;
  public MemoryBlock previous = null;
}
