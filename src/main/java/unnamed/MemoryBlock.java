package unnamed;

final class MemoryBlock
{
  public long offset = 0L;
  public long size = 0L;
  public long usedBytes = 0L;
  public long distance = 0L;
  public long alignment;
  public long lastOffset;
  public long totalSize;
  public long reserved;
  public CarSpecs piece = 
    null;

  /**
   * Defaults to 4096-byte pages.
   */
  public long pageSize = 4096L;

  public MemoryBlock next = null;
  public MemoryBlock previous = null;
}
