package unnamed;

final class MemoryBlock
{
  public long offset = 0L;
  public long size = 0L;
  public long usedBytes = 0L;
  public long freeBytes = 0L;
  public long alignment;
  public long lastOffset;
  public long totalSize;
  public long reserved;
  public CarSpecs chunk = 
    null;

  /**
   * Defaults to 4096-byte pages.
   */
  public long pageSize = 4096L;

  public MemoryBlock prevBlock = null;
  public MemoryBlock nextBlock = null;
}
