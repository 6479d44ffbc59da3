/*
 * Supplies the SQL that deletes every flash card row whose page identifier equals the one bound
 * parameter.
 */
package unnamed;

import com.snappy.core.database.roomdatabase.AppDatabase;

public final class FlashCardDeleteStatement extends RoomSqlStatement {
  public FlashCardDeleteStatement(final AppDatabase database) {
    super(database);
  }

  @Override
  public final String createSql() {
    return "DELETE from table_flashCard WHERE flash_card_page_identifier_id = ?";
  }
}
