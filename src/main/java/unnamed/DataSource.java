/*
 * Chunked data source that writes into a CyrillicDataOutput and reports progress.
 */
package unnamed;

interface DataSource {
  boolean writeChunk(CyrillicDataOutput out, byte streamType);
  String getUrl();
  void close();
  int getSize();
  int getPosition();
  int getLength();
}
