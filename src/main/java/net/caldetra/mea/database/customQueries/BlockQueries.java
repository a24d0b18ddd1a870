/*
 * Builds raw SQLite statements for schedule blocks, block categories, rooms and custom events of
 * the current convention. It runs them on the greenDao session's database and turns the returned
 * ids into loaded entities or EventData rows. Most block queries go through getBlockSQL, which
 * limits results to the current convention and to blocks linked to the user's groups or to a null
 * group, and then through queryBlockDeep, which loads each id read from column 0. The agenda,
 * filter and search methods gather parent rows and child rows separately, sort both by start time,
 * then place each parent's children directly after it. Filter conditions come from the nested
 * BlockFilter, whose where clause names the reminders and BLOCK_CATEGORY tables, so callers must
 * add those joins whenever the matching filters are present.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.caldetra.mea.constants.Format;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.dataStructures.EventData;
import net.caldetra.mea.model.greenDao.Block;
import net.caldetra.mea.model.greenDao.BlockCategory;
import net.caldetra.mea.model.greenDao.BlockCategoryDao;
import net.caldetra.mea.model.greenDao.BlockDao;
import net.caldetra.mea.model.greenDao.BlockHaveBlockCategoryDao;
import net.caldetra.mea.model.greenDao.BlockHaveUserGroupDao;
import net.caldetra.mea.model.greenDao.CustomEvent;
import net.caldetra.mea.model.greenDao.CustomEventDao;
import net.caldetra.mea.model.greenDao.Day;
import net.caldetra.mea.model.greenDao.DayDao;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventDao;
import net.caldetra.mea.model.greenDao.EventsHaveSpeakersDao;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.greenDao.ReminderDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.AgendaFilterHelper;
import net.caldetra.mea.util.DateUtil;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.UserDataHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.comparators.EventStartTimeComparator;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;

/**
 * Relies on BaseQueries for mGlobalPrefs and getUserGroupsForQueries; every visibility check here
 * writes that group list straight into the SQL text.
 */
public class BlockQueries extends BaseQueries {
    private static BlockQueries sInstance;
    private final static String TAG = BlockQueries.class.getSimpleName();

    /**
     * Inner join that lets where clauses test days.Id; blocks whose Day_id has no row in days drop
     * out of any query using it.
     */
    private String mDayJoin = " INNER JOIN days ON blocks." + BlockDao.Properties.Day_id.columnName + " = days." + DayDao.Properties.Id.columnName;

    private BlockQueries() {
    }

    /**
     * The private constructor makes this the only way to get an instance; it is built on the first
     * call and the same object is returned afterwards.
     */
    public static BlockQueries getInstance() {
        if(sInstance == null) {
            sInstance = new BlockQueries();
        }
        return sInstance;
    }

    //region get Blocks

    //this is the base of all block queries. It creates a default block statement
    private String getBlockSQL(String join, String where, String orderBy, String... optionalConventionId) {
        // Produces a statement that selects only the distinct block id, the single column
        // queryBlockDeep reads. The convention id is written into the text rather than bound, so
        // the caller's whereArgs fill only the placeholders inside its own where argument, in
        // order.
        String currentConventionID = GlobalPreferences.getInstance().getCurrentConventionString();
        // the optional convention id argument is read but not used, the current convention is always queried
        if (optionalConventionId != null && optionalConventionId.length > 0) {
            String requestedConventionId = optionalConventionId[0];
        }
        // A block passes the IN check only if it has at least one Block_have_UserGroup row whose
        // group is one of the user's groups or is NULL; a block with no link row at all is left
        // out.
        String getUserSqlStatement = " SELECT Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.Block_id.columnName
                + " FROM Block_have_UserGroup WHERE Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName
                + " IN (" + getUserGroupsForQueries() + ") OR Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName
                + " IS NULL";
        String returnSQL = "SELECT DISTINCT blocks." + BlockDao.Properties.Id.columnName + " FROM blocks" + join
                + " WHERE blocks." + BlockDao.Properties.Convention_id.columnName + " ="
                + GlobalPreferences.getInstance().getCurrentConventionString() + " AND blocks." + BlockDao.Properties.Id.columnName
                + " IN (" + getUserSqlStatement + ")";

        // Both where and orderBy must be non-null; an empty string leaves the clause out. Because
        // where is pasted before ORDER BY, a caller may end it with GROUP BY, as getBlockRooms
        // does: "... AND (room rules) GROUP BY blocks.Room ORDER BY blocks.Room ASC".
        if (!where.isEmpty()) {
            returnSQL += " AND " + where;
        }
        if (!orderBy.isEmpty()) {
            returnSQL += " ORDER BY " + orderBy;
        }
        return returnSQL;
    }

    //get ALL eventData objects by room
    public List<EventData> getEventsByRooms(String room) {
        // The room is bound as the only placeholder, so names with quotes need no escaping here;
        // there is no parent test, so both parent and child blocks in that room are returned.
        String blocksQuerySQL_Rooms = getBlockSQL("", BlockDao.Properties.Room.columnName + " =? ", "");

        //start query
        List<Block> blocks = queryBlockDeep(blocksQuerySQL_Rooms, new String[]{room});
        //write it to eventData
        return createEventData(blocks);
    }

    //get ALL EVENTDATA objects (child + parent) by day id
    public List<EventData> getEventDataByDay(Day day, boolean showFirstFiltered, boolean getChilds) {
        // Returns a flat list for one agenda day in display order: an optional null slot, an
        // optional jump-to-current marker, then each parent block or custom event followed by its
        // children.
        List<EventData> tempEventList = new ArrayList<>();
        List<EventData> returnList = new ArrayList<>();
        List<EventData> childEvents = new ArrayList<>();

        // parent blocks of the given day
        List<Block> blocksParent = BlockQueries.getInstance().getBlocksByDayId(day.getId());

        // getBlocksByDayId returns only top-level blocks, those whose parent id is NULL or the
        // text 'null'.
        if (blocksParent != null && blocksParent.size() > 0) {
            for (Block block : blocksParent) {
                // The planner flag here comes from UserDataHelper.isInPlaner, whereas
                // createEventData takes the block's stored flag. No search term is attached, so
                // initSearchTerm returns null.
                EventData eventData = new EventData(day, block, block.getEvent(), UserDataHelper.isInPlaner(block)) {
                    @Override
                    public String initSearchTerm() {
                        return null;
                    }
                };
                tempEventList.add(eventData);
            }
        }

        // custom events of the given day
        List<CustomEvent> customEvents = getCustomEventsForDay(null, day.getId());

        // The filter list is null, so getCustomEventsForDay sets no filter flags and returns every
        // non-deleted custom event of this day in the current convention.
        for (CustomEvent customEvent : customEvents) {
            EventData eventData = new EventData(day, customEvent) {
                @Override
                public String initSearchTerm() {
                    return null;
                }
            };
            tempEventList.add(eventData);
        }

        // Children are kept apart from tempEventList so they are not sorted among the parents but
        // inserted under them at the end.
        if (getChilds) {
            List<Block> blocksChild = BlockQueries.getInstance().getAllChildsForDayId(day.getId());
            if (blocksChild != null && blocksChild.size() > 0) {
                for (Block block : blocksChild) {
                    EventData eventData = new EventData(day, block, block.getEvent(), UserDataHelper.isInPlaner(block)) {
                        @Override
                        public String initSearchTerm() {
                            return null;
                        }
                    };
                    childEvents.add(eventData);
                }
            }
        }

        // EventStartTimeComparator orders parents and custom events together, so a custom event at
        // 10:00 lands between block parents at 09:00 and 11:00.
        if (tempEventList.size() != 0) {
            Collections.sort(tempEventList, new EventStartTimeComparator());
        }

        if (childEvents.size() != 0) {
            Collections.sort(childEvents, new EventStartTimeComparator());
        }

        // The null entry is a slot the caller asked for; consumers of the list must expect it at
        // index 0.
        if (showFirstFiltered) {
            returnList.add(null);
        }

        // No marker is added when the day cannot be turned into a date or the date is not today;
        // when both the null slot and the marker are added, the marker sits at index 1.
        Date selectedDate = DateUtil.INSTANCE.getDateFromDay(day, GlobalPreferences.getInstance().getDateFormat());

        // a "jump to current" entry is only added for today
        if (selectedDate != null && DateUtils.isToday(selectedDate.getTime())) {
            returnList.add(generateJumpToCurrentEvent());
        }

        // Worked order: parents P1 (09:00) and P2 (11:00) with children C2 (11:30, parent P2) and
        // C1 (09:15, parent P1) produce P1, C1, P2, C2. A child whose parent id matches no entry
        // in tempEventList is not added at all.
        for (EventData eventData : tempEventList) {
            //PARENT
            returnList.add(eventData);

            //CHILD
            for (EventData childEventData : childEvents) {
                // Parent ids are stored as text, so the parent's numeric id is converted before
                // comparing: id 42 matches a parent_id of "42". Each parent scans the whole child
                // list.
                if (childEventData.mBlock.getParent_id().equals(String.valueOf(eventData.mBlock.getId()))) {
                    returnList.add(childEventData);
                }
            }
        }
        return returnList;
    }


    //get all children from specific date
    public List<Block> getAllChildsForDayId(long day_id_para) {
        String blocksQuerySQL_Children = "";
        // The "null" argument binds to Parent_id !=?, excluding rows that store the text 'null';
        // rows with SQL NULL are excluded too, because any comparison with NULL is not true. Only
        // real children of this day remain.
        String[] whereArgs = new String[]{"null", String.valueOf(day_id_para)};
        String where = "blocks." + BlockDao.Properties.Parent_id.columnName + " !=? AND days."
                + DayDao.Properties.Id.columnName + " =?";

        blocksQuerySQL_Children = getBlockSQL(mDayJoin, where, "");

        return queryBlockDeep(blocksQuerySQL_Children, whereArgs);
    }

    /**
     * Returns the direct children of one block, sorted by start text ascending; queryBlockDeep
     * keeps the cursor's order, so this order reaches the caller.
     */
    public List<Block> getAllChildsForBlockId(long blockId) {
        String query = getBlockSQL("", "blocks." + BlockDao.Properties.Parent_id.columnName + " =?", "blocks." + BlockDao.Properties.Start.columnName + " ASC ");
        String[] whereArgs = new String[]{String.valueOf(blockId)};

        return queryBlockDeep(query, whereArgs);
    }

    //get all blocks from specific date:
    public List<Block> getBlocksByDayId(long dayId) {
        String blocksQuerySQL = "";
        String[] whereArgs = new String[]{"null", String.valueOf(dayId)};
        // Top-level blocks are stored either with NULL or with the text 'null' as parent id, so
        // both forms are accepted; the day id fills the second placeholder.
        String where = "(blocks." + BlockDao.Properties.Parent_id.columnName + " IS NULL OR blocks."
                + BlockDao.Properties.Parent_id.columnName + " =? ) AND days."
                + DayDao.Properties.Id.columnName + " =?";

        //query if no filter are in use
        blocksQuerySQL = getBlockSQL(mDayJoin, where, "");

        return queryBlockDeep(blocksQuerySQL, whereArgs);
    }

    /**
     * Builds its own statement instead of using getBlockSQL, so the user-group check is a joined
     * condition rather than the id subquery.
     */
    public List<Block> getBlocksForSpeaker(String speaker_id) {
        String blocksQuerySQL_Speaker;

        // Three placeholders in order: block convention, speaker id, and the convention of the
        // speaker link row.
        String[] whereArgs = new String[]{
                mGlobalPrefs.getCurrentConventionString(),
                speaker_id,
                mGlobalPrefs.getCurrentConventionString()};

        // Although events_have_speakers is LEFT JOINed, testing its columns with =? drops rows
        // without a speaker link, so only blocks whose event has this speaker are returned.
        String where = "blocks." + BlockDao.Properties.Convention_id.columnName + " =? AND events_have_speakers."
                + EventsHaveSpeakersDao.Properties.Speaker_id.columnName + " =? AND events_have_speakers."
                + EventsHaveSpeakersDao.Properties.Convention_id.columnName + " =?";

        String JOINS = " LEFT JOIN events ON blocks." + BlockDao.Properties.Event_id.columnName
                + " = events." + EventDao.Properties.Id.columnName
                + " LEFT JOIN Block_have_UserGroup ON blocks." + BlockDao.Properties.Id.columnName
                + " = Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.Block_id.columnName
                + " LEFT JOIN events_have_speakers ON events." + EventDao.Properties.Id.columnName
                + " = events_have_speakers." + EventsHaveSpeakersDao.Properties.Event_id.columnName;

        blocksQuerySQL_Speaker = "SELECT DISTINCT blocks." + BlockDao.Properties.Id.columnName + " FROM blocks" + JOINS
                + " WHERE " + where;

        // Through the LEFT JOIN, a block with no Block_have_UserGroup row yields a NULL group and
        // passes the IS NULL test, unlike the subquery in getBlockSQL.
        blocksQuerySQL_Speaker += " AND (Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName
                + " IN (" + getUserGroupsForQueries();

        blocksQuerySQL_Speaker += ") OR Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL )";

        return queryBlockDeep(blocksQuerySQL_Speaker, whereArgs);
    }
    //endregion

    //region BlockCategories
    /*
     *  getter for BlockCategories:
     *  select all categories
     *  for the current convention
     *  if they have blocks without
     *  a parent_id which are visible for the user groups
     */
    public List<BlockCategory> getBlockCategories() {
       // Returns categories that have at least one top-level, user-visible block in the current
       // convention, ordered by Position. A category with no blocks gets NULL for
       // blocks.Convention_id from the LEFT JOINs and fails the first condition, so it is not
       // listed.
       String blockCategorySQL = "";

        String[] whereArgs = new String[]{
                mGlobalPrefs.getCurrentConventionString(),
                "null"};

        String JOINS = " LEFT JOIN Block_have_BlockCategory ON BLOCK_CATEGORY." + BlockCategoryDao.Properties.Id.columnName
                + " = Block_have_BlockCategory." + BlockHaveBlockCategoryDao.Properties.BlockCategory_id.columnName
                + " LEFT JOIN blocks ON Block_have_BlockCategory." + BlockHaveBlockCategoryDao.Properties.Block_id.columnName
                + " = blocks." + BlockDao.Properties.Id.columnName
                + " LEFT JOIN Block_have_UserGroup ON blocks." + BlockDao.Properties.Id.columnName
                + " = Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.Block_id.columnName;
        String where = "blocks." + BlockDao.Properties.Convention_id.columnName + " =? AND "
                + "(blocks." + BlockDao.Properties.Parent_id.columnName + " IS NULL OR " //excludes blocks with a parent
                + "blocks." + BlockDao.Properties.Parent_id.columnName + " =? " + ")";

        blockCategorySQL = "SELECT DISTINCT BLOCK_CATEGORY." + BlockCategoryDao.Properties.Id.columnName
                + " FROM BLOCK_CATEGORY" + JOINS + " WHERE " + where;

        blockCategorySQL += " AND (Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName
                + " IN (" + getUserGroupsForQueries();

        blockCategorySQL += ") OR Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL )";

        //append order by statement
        blockCategorySQL += " ORDER BY BLOCK_CATEGORY." + BlockCategoryDao.Properties.Position.columnName + " ASC";

        return queryBlockCategoryDeep(blockCategorySQL, whereArgs);
    }

    /*
     *  get Block categories with a prefiltered array
     */
    public List<BlockCategory> getBlockCategoriesPrefiltered(List<Long> blockCategoriesPrefilter){
        // Same as getBlockCategories but also limited to the given category ids, written into the
        // SQL as numbers: [3, 7] becomes "3,7". An empty list yields IN (), which SQLite accepts
        // and which matches no row, so the result is empty.
        String blockCategorySQL = "";
        String categoryIds = "";

        String[] whereArgs = new String[]{
                mGlobalPrefs.getCurrentConventionString(),
                "null"};

        //convert List<Long> to String, seperated by comma
        for (Long blockCategoryID : blockCategoriesPrefilter) {
            categoryIds += blockCategoryID + ",";
        }

        //remove last comma
        if (!categoryIds.isEmpty())
            categoryIds = categoryIds.substring(0, categoryIds.length() - 1);

        String JOINS = " LEFT JOIN Block_have_BlockCategory ON BLOCK_CATEGORY." + BlockCategoryDao.Properties.Id.columnName
                + " = Block_have_BlockCategory." + BlockHaveBlockCategoryDao.Properties.BlockCategory_id.columnName
                + " LEFT JOIN blocks ON Block_have_BlockCategory." + BlockHaveBlockCategoryDao.Properties.Block_id.columnName
                + " = blocks." + BlockDao.Properties.Id.columnName
                + " LEFT JOIN Block_have_UserGroup ON blocks." + BlockDao.Properties.Id.columnName
                + " = Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.Block_id.columnName;
        String where = "blocks." + BlockDao.Properties.Convention_id.columnName + " =? AND "
                + "(blocks." + BlockDao.Properties.Parent_id.columnName + " IS NULL OR "
                + "blocks." + BlockDao.Properties.Parent_id.columnName + " =? ) AND "

                + "BLOCK_CATEGORY." + BlockCategoryDao.Properties.Id.columnName
                + " IN (" + categoryIds + ")";

        blockCategorySQL = "SELECT DISTINCT BLOCK_CATEGORY." + BlockCategoryDao.Properties.Id.columnName
                + " FROM BLOCK_CATEGORY" + JOINS + " WHERE " + where;

        blockCategorySQL += " AND (Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName
                + " IN (" + getUserGroupsForQueries();

        blockCategorySQL += ") OR Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL )";

        //append order by statement
        blockCategorySQL += " ORDER BY BLOCK_CATEGORY." + BlockCategoryDao.Properties.Position.columnName + " ASC";

        return queryBlockCategoryDeep(blockCategorySQL, whereArgs);
    }
    //endregion

    //region Rooms
    public List<Block> getBlockRooms(){
        // Returns one block per distinct room for callers that need the room list. NULL rooms, the
        // text 'null' and empty rooms are excluded; which block stands for a room is left to
        // SQLite's GROUP BY.
        String blocksQuerySQL_Rooms = "";
        String[] whereArgs = new String[]{ "null", ""};
        // whereArgs fill the two !=? placeholders with "null" and "". GROUP BY sits inside the
        // where text so getBlockSQL appends ORDER BY after it.
        String where = "(blocks." + BlockDao.Properties.Room.columnName + " IS NOT NULL AND blocks."
                + BlockDao.Properties.Room.columnName + " !=? AND blocks."
                + BlockDao.Properties.Room.columnName + " !=?) GROUP BY blocks."
                + BlockDao.Properties.Room.columnName;

        //query if no filter are in use
        blocksQuerySQL_Rooms = getBlockSQL("", where, "blocks." + BlockDao.Properties.Room.columnName + " ASC");

        return queryBlockDeep(blocksQuerySQL_Rooms, whereArgs);
    }
    //endregion

    //region Dashboard
    /**
     * Get the blocks for a dashboard tile, filtered by "current", "next" or "current+following"
     *
     * @return block or list of blocks
     */
    public List<Block> getBlocksForDashboard(eScheduleTileType tileType, String filter, long dayId, long categoryID) {
        // Picks the candidate blocks for the tile, sorts them, then keeps those matching the time
        // filter. Times are compared as time of day only; whether a block is today or later comes
        // from day ids.
        DayQueries dayQueries = DayQueries.getInstance();
        List<Block> blocksTemp = new ArrayList<Block>();
        List<Block> allBlocks = new ArrayList<Block>();
        SimpleDateFormat timeSDF = Format.createSimpleDateFormat("HH:mm:ss");
        Date endBlock;
        Date currentTime;
        Date startBlock;

        Date lastStartTime = null;
        // Now is formatted to HH:mm:ss and parsed again inside the loops, so both sides of each
        // comparison share the same base date and differ only in time of day.
        String currentParsetDate = Format.createSimpleDateFormat("HH:mm:ss").format(new Date());

        // Only the current tile type overrides the filter here; myPlaner, category and all keep
        // the caller's filter, and block is forced to "current+following" below.
        switch (tileType) {
            case current:
                blocksTemp.addAll(getCurrentBlocks()); //If the tile type is current, filter is current
                filter = "current";
                break;
            case myPlaner:
                blocksTemp.addAll(getMyPlaner());
                break;
            case block:
                // For block tiles the dayId argument carries a block id. If no block is found,
                // null is added and later skipped by the null checks in each filter loop.
                blocksTemp.add(getBlockById(dayId));  //for a block tile the passed id is the block id
                break;
            case category:
                blocksTemp.addAll(getBlocksByCategoryId(categoryID));
                break;
            case all:
                // Selects top-level blocks whose event type is 'event', across all days of the
                // current convention, as a raw id list.
                String rawSQL = getBlockSQL(" JOIN events ON blocks." + BlockDao.Properties.Event_id.columnName + " = events." + EventDao.Properties.Id.columnName, "events." + EventDao.Properties.Type.columnName + "='event' AND (blocks." + BlockDao.Properties.Parent_id.columnName + " IS NULL OR blocks." + BlockDao.Properties.Parent_id.columnName + "='null')", "");
                try {
                    Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(rawSQL, new String[]{});

                    if (cursor.moveToFirst()) {
                        do {
                            // Each id is reloaded deep, restricted to the current convention.
                            // get(0) throws on an empty result; the catch below then logs and the
                            // loop stops, keeping the blocks gathered so far.
                            List<Block> tmpBlocks = DatabaseController.getDaoSession().getBlockDao().queryDeep("WHERE T." + BlockDao.Properties.Convention_id.columnName + " =? AND T." + BlockDao.Properties.Id.columnName + " =?", mGlobalPrefs.getCurrentConventionString(), String.valueOf(cursor.getLong(0)));
                            blocksTemp.add(tmpBlocks.get(0));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();

                } catch (Exception e) {
                    Log.e(TAG, "error while selecting blocks by day-id and category-id");
                }
                break;
        }

        //sort the blocks
        Collections.sort(blocksTemp, new BlockOrderComparator());

        // Null when no convention day matches today; then the same-day checks below fail and only
        // blocks on following days can pass.
        Day currentDay = DayQueries.getInstance().getCurrentDay();

        //if we are showing only one block then always get the next one
        if (tileType ==  eScheduleTileType.block) {
            filter = "current+following";
        }

        // Any filter text other than the three cases returns the sorted source list unfiltered.
        switch (filter) {
            //Current + following
            case "current+following":
                // Keeps blocks that have not ended yet today, plus every block on a following day.
                // With now 14:30:00, a block today ending 15:00:00 is kept, one ending 14:00:00 is
                // dropped, and one tomorrow is kept whatever its times.
                for (Block block : blocksTemp) {
                    if (block != null) {
                        try {
                            // A block without an end time is compared against "24:00:00" as its
                            // end.
                            if (Utils.hasContent(block.getEnd())) {
                                endBlock = timeSDF.parse(block.getEnd());
                            } else {
                                endBlock = timeSDF.parse("24:00:00");
                            }

                            currentTime = timeSDF.parse(currentParsetDate);

                            if ((currentDay != null && block.getDay().getId() == currentDay.getId() && currentTime.before(endBlock)) || dayQueries.getFollowingDays().contains(block.getDay_id())) {
                                allBlocks.add(block);
                                //a block tile shows a single block only
                                if (tileType ==  eScheduleTileType.block) {
                                    // A block tile shows a single block, so the first kept block
                                    // in sorted order is returned at once.
                                    return allBlocks;
                                }
                            }
                        } catch (Exception e) {
                            //Ignore, caused by empty time strings for blocks
                        }
                    }
                }
                break;
            // Keeps upcoming blocks that share the earliest start. The list is sorted by day and
            // then start, so the first block passing the test is the earliest upcoming one; after
            // it only blocks with an equal start time of day are added. With now 10:00 and today's
            // starts 09:00, 11:00, 11:00, 12:00, the two 11:00 blocks are returned.
            case "next":
                for (Block block : blocksTemp) {
                    if (block != null) {
                        try {
                            startBlock = timeSDF.parse(block.getStart());
                            currentTime = timeSDF.parse(currentParsetDate);

                            // && binds tighter than ||, so this reads (today and starting later)
                            // or on a following day.
                            if (currentDay != null && currentDay.getId() == block.getDay().getId() && currentTime.before(startBlock) || dayQueries.getFollowingDays().contains(block.getDay().getId())) {
                                if (allBlocks.isEmpty() || lastStartTime == null || startBlock.equals(lastStartTime)) {
                                    lastStartTime = timeSDF.parse(block.getStart());
                                    allBlocks.add(block);
                                }
                            }

                        } catch (Exception e) {
                            //Ignore, caused by empty time strings for blocks
                        }
                    }
                }
                break;
            // Keeps blocks running now on the current day; both bounds are strict, so with now
            // 10:00:00 a block starting exactly at 10:00:00 is not yet included.
            case "current":
                for (Block block : blocksTemp){
                    if (block != null){
                        try{
                            if (Utils.hasContent(block.getEnd())) {
                                endBlock = timeSDF.parse(block.getEnd());
                            } else {
                                endBlock = timeSDF.parse("24:00:00");
                            }
                            startBlock = timeSDF.parse(block.getStart());
                            currentTime = timeSDF.parse(currentParsetDate);

                            if (currentTime.after(startBlock) && currentTime.before(endBlock) && currentDay != null && block.getDay().getId() == currentDay.getId()){
                                allBlocks.add(block);
                            }
                        } catch (Exception e){
                            //Ignore, caused by empty time strings for blocks
                        }
                    }
                }
                break;
            default:
                Log.e(TAG, "default");
                return blocksTemp;
        }
        return allBlocks;
    }
    //endregion

    //region category blocks
    /**
     * Method to get all blocks for a specific category and the current Convention,
     * the blocks are only from today and the following days
     *
     * @param CATEGORY_ID_PARA category id from the category that is passed
     * @return List of blocks
     */
    public List<Block> getBlocksByCategoryId(long CATEGORY_ID_PARA) {
        // Placeholders in order: today's date in DAY_FORMAT, the convention stored on the category
        // link, and the category id. The test on days.Day_date compares text, so it orders days
        // correctly only when DAY_FORMAT sorts like the dates do.
        String[] whereArgs = new String[]{
                Format.DAY_FORMAT.format(new Date()),
                mGlobalPrefs.getCurrentConventionString(),
                String.valueOf(CATEGORY_ID_PARA)};

        // The inner joins drop blocks that lack a day, an event or a link to this category; only
        // top-level blocks of type 'event' remain.
        String selectBlockSQL = getBlockSQL(" JOIN Block_have_BlockCategory ON blocks." + BlockDao.Properties.Id.columnName + " = Block_have_BlockCategory." + BlockHaveBlockCategoryDao.Properties.Block_id.columnName + " JOIN days ON blocks." + BlockDao.Properties.Day_id.columnName + " = days." + DayDao.Properties.Id.columnName + " JOIN events ON blocks." + BlockDao.Properties.Event_id.columnName + " = events." + EventDao.Properties.Id.columnName, "days." + DayDao.Properties.Day_date.columnName + " >= ? AND " +
                "Block_have_BlockCategory." + BlockHaveBlockCategoryDao.Properties.Convention_id.columnName + " =? AND " +
                "Block_have_BlockCategory." + BlockHaveBlockCategoryDao.Properties.BlockCategory_id.columnName + " =? AND " +
                "events." + EventDao.Properties.Type.columnName + "='event' AND (blocks." + BlockDao.Properties.Parent_id.columnName + " IS NULL OR blocks." + BlockDao.Properties.Parent_id.columnName + "='null')", "");

        return queryBlockDeep(selectBlockSQL, whereArgs);
    }
    //endregion

    //region Filter
    /**
     * Start query for Filter on exportAction call
     */
    public List<EventData> getExportList(List<AgendaFilterHelper.FilterData> filterDataList, List<Day> mUsedDays, boolean excludeCustomEvents) {
        // Concatenates the filtered agenda of each day in the given order, without null slots; a
        // day that is today still gets its jump-to-current marker from getEventDataByFilter.
        List<EventData> returnList = new ArrayList<>();

        for (Day day : mUsedDays) {
            List<EventData> eventData = getEventDataByFilter(filterDataList, day, false, excludeCustomEvents, true);
            returnList.addAll(eventData);
        }
        return returnList;
    }
    /**
     * Get all blocks = EventData for current day by given filters
     *
     * @param filterList        list if filters
     * @param day               current day
     * @param showFirstFiltered adds a leading null entry to the list
     * @param excludeCustomEvents  should custom events be filtered out
     * @param isExport          set when called for an export
     * @return List of EventData objects matching the filter
     */
    public List<EventData> getEventDataByFilter(List<AgendaFilterHelper.FilterData> filterList, Day day, boolean showFirstFiltered, boolean excludeCustomEvents, boolean isExport) {
        // Same shape as getEventDataByDay, but parents and children come through getFilteredBlocks
        // and custom events through the filter-aware getCustomEventsForDay.
        List<EventData> returnList = new ArrayList<>();

        // The same filter list is applied twice: once for top-level blocks and once for children,
        // where BlockFilter runs in sub-session mode.
        List<EventData> tmpBlockList = getFilteredBlocks(filterList, day.getId(), false);  //these are the filtered parents
        List<EventData> childEvents = getFilteredBlocks(filterList, day.getId(), true); // And these the filtered children
        boolean is_myPlaner = false;

        if(!excludeCustomEvents) {
            List<CustomEvent> customEvents = getCustomEventsForDay(filterList, day.getId());

            for (CustomEvent customEvent : customEvents) {
                EventData eventData = new EventData(day, customEvent) {
                    @Override
                    public String initSearchTerm() {
                        return null;
                    }
                };
                tmpBlockList.add(eventData);
            }
        }


        if (showFirstFiltered) {
            returnList.add(null);
        }

        //handle a jump to current entry
        Date selectedDate = DateUtil.INSTANCE.getDateFromDay(day, GlobalPreferences.getInstance().getDateFormat());
        if (selectedDate != null && DateUtils.isToday(selectedDate.getTime())) {
            returnList.add(generateJumpToCurrentEvent());
        }

        // with these filters the parents of filtered children have to be added as well
        for (AgendaFilterHelper.FilterData filterData : filterList) {
            // && binds tighter than ||, so the flag is set for any room filter, for a GENERAL
            // filter named as planner or reminder, or for a booking-named filter of any type. With
            // these filters a child can match while its parent does not.
            if (filterData.getType().equals(AgendaFilterHelper.eType.ROOM) || filterData.getType().equals(AgendaFilterHelper.eType.GENERAL)
                    && (filterData.getName().equals(L.get(LKey.SCHEDULE_LBL_MY_PLANNER))
                    || filterData.getName().equals(L.get(LKey.SCHEDULE_LBL_REMINDER))) || filterData.getName().equals(L.get(LKey.SCHEDULE_LBL_BOOKING))) {
                is_myPlaner = true;
            }
        }

        // Adds the parent of each matched child that is missing from tmpBlockList, so no matched
        // child is lost in the interleaving below.
        if(is_myPlaner) {
            List<String> idList = new ArrayList<>();
            for(EventData eventData : tmpBlockList)
                idList.add(String.valueOf(eventData.mBlock.getId()));

            for(EventData childEventData : childEvents) {
                if(!idList.contains(childEventData.mBlock.getParent_id())) {
                    // The parent is loaded directly by primary key, parsed as a long from the
                    // child's parent_id text.
                    Block parent = DatabaseController.getDaoSession().getBlockDao().load(Long.valueOf(childEventData.mBlock.getParent_id()));
                    EventData parentEventData = new EventData(parent.getDay(), parent, parent.getEvent(), parent.getInPlaner()) {
                        @Override
                        public String initSearchTerm() {
                            return null;
                        }
                    };
                    tmpBlockList.add(parentEventData);
                    // Recording the parent id means several children of one parent load it once:
                    // children with parent "42" trigger a single load.
                    idList.add(String.valueOf(parent.getId()));
                }
            }
        }

        // Both lists are sorted after all additions so loaded parents and custom events take their
        // place by start time.
        Collections.sort(tmpBlockList, new EventStartTimeComparator());
        Collections.sort(childEvents, new EventStartTimeComparator());

        /*
            Writes all blocks to a list
         */
        for (EventData eventDataBlock : tmpBlockList) {
            //Block
            returnList.add(eventDataBlock);
            //Child
            for(EventData childEventData : childEvents){
                // Same text comparison of parent_id against the parent's id as in
                // getEventDataByDay.
                if (childEventData.mBlock.getParent_id().equals(String.valueOf(eventDataBlock.mBlock.getId())))
                    returnList.add(childEventData);
            }
        }

        return returnList;
    }

    //gets all blocks that matches with the given filters
    private List<EventData> getFilteredBlocks(List<AgendaFilterHelper.FilterData> filterList, long dayId, boolean excludeParents) {
        // Scans the filters only to decide which joins BlockFilter's where clause will need; the
        // conditions themselves come from BlockFilter.
        String inTagCollection = "";
        String SQL_FILTER_VALUES = "";
        boolean isReminder = false;

        for (AgendaFilterHelper.FilterData data : filterList) {
            switch (data.getType()) {
                case CATEGORY:
                    // Category ids are quoted, so ids 3 and 7 give "'3','7'"; below, only whether
                    // this text is empty matters.
                    inTagCollection = inTagCollection + "'" + data.getId() + "',";
                    break;
                case GENERAL:
                    if (data.getName().equals(L.get(LKey.SCHEDULE_LBL_REMINDER))) {
                        isReminder = true;
                    }
                    // excluding non user relevant sub sessions needs the reminder join as well
                    if(data.getName().equals("excludeNonUserRelevantEvents") && excludeParents) {
                        isReminder = true;
                    }
            }
        }

        if(!inTagCollection.isEmpty())
            inTagCollection = inTagCollection.substring(0, inTagCollection.length() - 1);  // filters for categories

        SQL_FILTER_VALUES = inTagCollection;
        String blocksQuerySQL_day_id = "";
        // Placeholder order: day id first, then "null" for the parent test appended after the
        // filter text. BlockFilter writes its values straight into the SQL and adds no
        // placeholders, which keeps these positions aligned.
        String[] whereArgsDayId = new String[]{String.valueOf(dayId), "null"};
        String JOINS = " JOIN events ON blocks." + BlockDao.Properties.Event_id.columnName + " = events."
                + EventDao.Properties.Id.columnName + " JOIN days ON blocks." + BlockDao.Properties.Day_id.columnName
                + " = days." + DayDao.Properties.Id.columnName;

        // BlockFilter's category clause names BLOCK_CATEGORY, so this join must be present
        // whenever any category filter is set; LEFT joins keep blocks without a category, which
        // the uncategorized rule needs.
        if (!SQL_FILTER_VALUES.isEmpty()) {
            JOINS += " LEFT OUTER JOIN Block_have_BlockCategory ON blocks." + BlockDao.Properties.Id.columnName
                    + " = Block_have_BlockCategory." + BlockHaveBlockCategoryDao.Properties.Block_id.columnName
                    + " LEFT OUTER JOIN BLOCK_CATEGORY ON Block_have_BlockCategory." + BlockHaveBlockCategoryDao.Properties.BlockCategory_id.columnName
                    + " = BLOCK_CATEGORY." + BlockCategoryDao.Properties.Id.columnName;
        }

        // BlockFilter tests reminders.Id when its reminder flag ends up true, which in sub-session
        // mode can happen without a reminder filter; that is why isReminder is also set for the
        // exclude filter above.
        if (isReminder) {
            JOINS += " LEFT OUTER JOIN reminders ON blocks." + BlockDao.Properties.Id.columnName
                    + " = reminders." + ReminderDao.Properties.Block_id.columnName;
        }

        String where = "days." + DayDao.Properties.Id.columnName + " =?";

        String filterSQL = BlockFilter.getWhereClause(filterList, excludeParents);

        where += filterSQL;

        // Children need a parent id other than the text 'null' (SQL NULL fails too); parents need
        // NULL or 'null'.
        if (excludeParents) { //only the children are requested
            where += " AND blocks." + BlockDao.Properties.Parent_id.columnName + " !=? ";
        } else {
            where += " AND (blocks." + BlockDao.Properties.Parent_id.columnName + " IS NULL OR blocks." + BlockDao.Properties.Parent_id.columnName
                    + " =? )";
        }

        where += " GROUP BY blocks." + BlockDao.Properties.Id.columnName;

        // GROUP BY blocks.Id, carried inside where, folds the extra rows produced by the category
        // and reminder joins back to one per block.
        blocksQuerySQL_day_id = getBlockSQL(JOINS, where, "");

        List<Block> filteredBlocks = queryBlockDeep(blocksQuerySQL_day_id, whereArgsDayId);

        return createEventData(filteredBlocks);
    }

    /**
     * search execution
     *
     * @return list of found blocks
     */
    public List<EventData> getBlocksBySearch(String filterTerm, List<Long> chosenCategories, boolean myPlaner, boolean isBooked) {
        List<EventData> returnList = new ArrayList<>();
        // Terms are split on single spaces; two spaces in a row give an empty term, which becomes
        // '%%' and matches any non-NULL text. A term of only spaces splits into no terms at all.
        String[] splitTerms = filterTerm.split(" ");

        // prepare the terms for LIKE statements
        for (int count = 0; count < splitTerms.length; count++) {
            // Each term becomes a quoted, escaped LIKE literal: jazz becomes '%jazz%'. The
            // literals are pasted into the SQL rather than bound, and the same array is reused for
            // custom events.
            splitTerms[count] = DatabaseUtils.sqlEscapeString("%" + splitTerms[count] + "%");
        }

        // The search statement has two placeholders: the block convention and the "null" used by
        // the parent or child test.
        String[] whereArgs = new String[]{
                mGlobalPrefs.getCurrentConventionString(),
                "null"};

        String SQL_FILTER_VALUES = "";
        String inTagCollection = "";

        // Category ids go in unquoted: [0, 5] gives "0,5", which also triggers the uncategorized
        // branch in getSearchBlocksSQLStatement.
        if (chosenCategories != null && chosenCategories.size() > 0) {
            for (Long id : chosenCategories) {
                inTagCollection += id + ",";
            }
            if (inTagCollection.length() > 0)
                SQL_FILTER_VALUES = inTagCollection.substring(0, inTagCollection.length() - 1);
        }

        List<EventData> finalParentResults = new ArrayList<>();
        List<String> parentBlockIds = new ArrayList<>();

        // parent blocks matching the search
        try {

            // The statement selects * across all joined tables, so rows are read by position;
            // column 0 is the block id used to load the block and to record it as a found parent.
            String selectBlockSQL = getSearchBlocksSQLStatement(false, SQL_FILTER_VALUES, myPlaner, isBooked, splitTerms);
            Cursor cursorFilteredBlocks = DatabaseController.getDaoSession().getDatabase().rawQuery(selectBlockSQL, whereArgs);

            //if there is at least one match
            if (cursorFilteredBlocks.moveToFirst()) {
                do {
                    parentBlockIds.add(String.valueOf(cursorFilteredBlocks.getLong(0)));
                    // Boolean.valueOf yields true only for the text "true" in any case; "1", other
                    // text or null give false.
                    EventData eventData = new EventData(DatabaseController.getDaoSession().getDayDao().load(cursorFilteredBlocks.getLong(15)), DatabaseController.getDaoSession().getBlockDao().loadDeep(cursorFilteredBlocks.getLong(0)), DatabaseController.getDaoSession().getEventDao().loadDeep(cursorFilteredBlocks.getLong(17)), Boolean.valueOf(cursorFilteredBlocks.getString(4))) {
                        @Override
                        public String initSearchTerm() {
                            return filterTerm;
                        }
                    };
                    finalParentResults.add(eventData);

                } while (cursorFilteredBlocks.moveToNext());
            }
            cursorFilteredBlocks.close();
        } catch (Exception e) {
        }

        // Custom events are skipped for a booked-only search; otherwise they are matched on title
        // and description only, without the category or planner limits.
        if(!isBooked) {
            //region custom Events
            List<CustomEvent> customEvents = getCustomEventsBySearch(splitTerms);

            for (CustomEvent customEvent : customEvents) {
                EventData eventData = new EventData(DatabaseController.getDaoSession().getDayDao().load(customEvent.getDayId()), customEvent) {
                    @Override
                    public String initSearchTerm() {
                        return null;
                    }
                };
                finalParentResults.add(eventData);
            }
            //endregion
        }

        // child blocks matching the search
        List<EventData> finalChildResults = new ArrayList<>();

        try {
            String selectBlockSQL = getSearchBlocksSQLStatement(true, SQL_FILTER_VALUES, myPlaner, isBooked, splitTerms);

            Cursor cursorFilteredBlocks = DatabaseController.getDaoSession().getDatabase().rawQuery(selectBlockSQL, whereArgs);
            //if there is at least one match
            if (cursorFilteredBlocks.moveToFirst()) {
                do {
                    // The child query uses the same positions, 15 and 17, as the parent query
                    // for the day and event ids. Both must be updated when the schema changes.
                    EventData eventData = new EventData(DatabaseController.getDaoSession().getDayDao().load(cursorFilteredBlocks.getLong(15)), DatabaseController.getDaoSession().getBlockDao().loadDeep(cursorFilteredBlocks.getLong(0)), DatabaseController.getDaoSession().getEventDao().loadDeep(cursorFilteredBlocks.getLong(17)), Boolean.valueOf(cursorFilteredBlocks.getString(4))) {
                        @Override
                        public String initSearchTerm() {
                            return filterTerm;
                        }
                    };
                    finalChildResults.add(eventData);
                } while (cursorFilteredBlocks.moveToNext());
            }
            cursorFilteredBlocks.close();
        } catch (Exception e) {
        }

        // A matched child whose parent is not already a result gets that parent loaded and added,
        // once per parent, so every child has a row to follow.
        for (EventData eventDataChild : finalChildResults) {
            if(!parentBlockIds.contains(eventDataChild.mBlock.getParent_id())) {
                Block parentBlock = DatabaseController.getDaoSession().getBlockDao().load(Long.valueOf(eventDataChild.mBlock.getParent_id()));
                EventData parentEventData = new EventData(parentBlock.getDay(), parentBlock, parentBlock.getEvent(), parentBlock.getInPlaner()) {
                    @Override
                    public String initSearchTerm() {
                        return null;
                    }
                };
                finalParentResults.add(parentEventData);
                parentBlockIds.add(String.valueOf(parentBlock.getId()));
            }
        }

        // Parents and children are sorted separately, then each parent is followed by its matching
        // children.
        Collections.sort(finalParentResults, new EventStartTimeComparator());
        Collections.sort(finalChildResults, new EventStartTimeComparator());

        for (EventData eventDataParent : finalParentResults) {
            // parents
            returnList.add(eventDataParent);

            //childs
            for (EventData eventDataChild : finalChildResults) {
                if (eventDataChild.mBlock.getParent_id().equals(String.valueOf(eventDataParent.mBlock.getId())))
                    returnList.add(eventDataChild);
            }
        }
        return returnList;
    }

    private String getSearchBlocksSQLStatement(boolean isChild, String SQL_FILTER_VALUES, boolean myPlaner, boolean isBooked, String[] splitTerms) {
        // SELECT DISTINCT * returns every column of blocks, events, days and the other joined
        // tables, which is why callers read fixed positions; a change to the tables joined before
        // those positions shifts them.
        String JOINS = "SELECT DISTINCT * FROM blocks JOIN events ON blocks." + BlockDao.Properties.Event_id.columnName
                + " = events." + EventDao.Properties.Id.columnName
                + " JOIN days ON blocks." + BlockDao.Properties.Day_id.columnName
                + " = days." + DayDao.Properties.Id.columnName;
        if (!SQL_FILTER_VALUES.isEmpty()) {
            JOINS += " LEFT OUTER JOIN Block_have_BlockCategory ON blocks." + BlockDao.Properties.Id.columnName
                    + " = Block_have_BlockCategory." + BlockHaveBlockCategoryDao.Properties.Block_id.columnName
                    + " LEFT OUTER JOIN BLOCK_CATEGORY ON Block_have_BlockCategory." + BlockHaveBlockCategoryDao.Properties.BlockCategory_id.columnName
                    + " = BLOCK_CATEGORY." + BlockCategoryDao.Properties.Id.columnName;
        }
        // Speakers and persons are LEFT joined, so events without speakers can still match on name
        // or description; their person columns are NULL and fail the LIKE tests.
        JOINS += " LEFT OUTER JOIN events_have_speakers ON events." + EventDao.Properties.Id.columnName
                + " = events_have_speakers." + EventsHaveSpeakersDao.Properties.Event_id.columnName
                + " LEFT OUTER JOIN person ON events_have_speakers." + EventsHaveSpeakersDao.Properties.Speaker_id.columnName
                + " = person." + PersonDao.Properties.ID.columnName
                + " LEFT OUTER JOIN Block_have_UserGroup ON blocks." + BlockDao.Properties.Id.columnName
                + " = Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.Block_id.columnName;

        // Only the convention is bound here; booked, planner, category and term conditions are
        // written into the text.
        String selectBlockSQL = JOINS + " WHERE blocks." + BlockDao.Properties.Convention_id.columnName + " =?";

        if(isBooked)
            selectBlockSQL += " AND (blocks." + BlockDao.Properties.IsBooked.columnName + " =1)";
        if(myPlaner)
            selectBlockSQL += " AND (blocks." + BlockDao.Properties.InPlaner.columnName + " =1)";

        if (!SQL_FILTER_VALUES.isEmpty()) {
            // The filter text contains the id 0, which means the uncategorized category. Ids such
            // as 10 or 20 do not match this check.
            if (("," + SQL_FILTER_VALUES + ",").contains(",0,")) {  //contains the uncategorized filter
                // With 0 present, blocks without a category link get NULL from the LEFT JOIN and
                // pass IS NULL: "0,5" yields (IN (0,5) OR IS NULL).
                selectBlockSQL += " AND (BLOCK_CATEGORY."
                        + BlockCategoryDao.Properties.Id.columnName
                        + " IN (" + SQL_FILTER_VALUES + ")";


                selectBlockSQL += " OR BLOCK_CATEGORY."
                        + BlockCategoryDao.Properties.Id.columnName
                        + " IS NULL) ";

            } else {
                selectBlockSQL += " AND BLOCK_CATEGORY."
                        + BlockCategoryDao.Properties.Id.columnName
                        + " IN (" + SQL_FILTER_VALUES + ")";
            }
        }

        // A block without any group link gets NULL from the LEFT JOIN and passes the IS NULL test.
        selectBlockSQL += " AND ( Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName
                + " IN (" + getUserGroupsForQueries();


        selectBlockSQL += ") OR Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName + " IS NULL )";

        // Name
        selectBlockSQL += " AND (";

        // Within one field every term must match; across fields any field may. AND binds tighter
        // than OR, so "jazz night" gives (name LIKE jazz AND name LIKE night) OR (description LIKE
        // both) OR (last name LIKE both), all inside the outer parentheses. With no terms the
        // parentheses hold only ORs, the statement fails, and the empty catch in getBlocksBySearch
        // returns no blocks.
        for (int count = 0; count < splitTerms.length; count++) {
            selectBlockSQL += "events." + EventDao.Properties.Name.columnName
                    + " LIKE " + splitTerms[count];
            if (!(count == splitTerms.length - 1)) {
                selectBlockSQL += " AND ";
            }
        }

        // Description
        selectBlockSQL += " OR ";
        for (int count = 0; count < splitTerms.length; count++) {
            selectBlockSQL += "events." + EventDao.Properties.Desc.columnName
                    + " LIKE " + splitTerms[count];
            if (!(count == splitTerms.length - 1)) {
                selectBlockSQL += " AND ";
            }
        }

        // Speakers' last names
        selectBlockSQL += " OR ";
        for (int count = 0; count < splitTerms.length; count++) {
            selectBlockSQL += "person." + PersonDao.Properties.Lastname.columnName
                    + " LIKE " + splitTerms[count];
            if (!(count == splitTerms.length - 1)) {
                selectBlockSQL += " AND ";
            }
        }

        // Speakers' last names
        selectBlockSQL += " OR ";
        for (int count = 0; count < splitTerms.length; count++) {
            selectBlockSQL += "person." + PersonDao.Properties.Lastname.columnName
                    + " LIKE " + splitTerms[count];
            if (!(count == splitTerms.length - 1)) {
                selectBlockSQL += " AND ";
            }
        }

        selectBlockSQL += ")";

        // The parent or child test is filled by the second whereArg, "null".
        if (isChild) {
            selectBlockSQL += " AND blocks." + BlockDao.Properties.Parent_id.columnName + " !=? ";
        } else {
            selectBlockSQL += " AND (blocks." + BlockDao.Properties.Parent_id.columnName
                    + " IS NULL OR blocks." + BlockDao.Properties.Parent_id.columnName + " =? )";
        }
        // GROUP BY the block id collapses rows multiplied by speakers and categories to one per
        // block.
        selectBlockSQL += " GROUP BY blocks." + BlockDao.Properties.Id.columnName;
        return selectBlockSQL;
    }
    //endregion


    //region Block by ID


    public Block getBlockById(long blockId) {
        // Looks the block up in the current convention.
        return getBlockById(blockId, mGlobalPrefs.getCurrentConventionString());
    }


    /**
     * Method to get a block by its id
     *
     * @param BLOCK_ID_PARA parsed block-id
     * @return Block object
     */
    public Block getBlockById(long BLOCK_ID_PARA, String convenId) {
        Block block;
        String query;
        String[] whereArgs = new String[]{String.valueOf(BLOCK_ID_PARA)};
        String where = "blocks." + BlockDao.Properties.Id.columnName + " =?";

        query = getBlockSQL("", where, "", convenId);

        // Returns the first matching block or null when none is visible in the current convention.
        List<Block> blocks = queryBlockDeep(query, whereArgs);
        if (blocks != null && blocks.size() > 0) {
            block = blocks.get(0);
        } else {
            block = null;
        }
        return block;
    }
    //endregion

    /**
     * get current blocks based on the day
     *
     * @return list of current blocks
     */
    public List<Block> getCurrentBlocks() {
        // Returns every top-level block of today's convention day, whatever its time; the
        // running-now check happens in getBlocksForDashboard. Without a current day the day
        // placeholder is bound to -1.
        List<Block> currentBlocks;

        Day currentDay = DayQueries.getInstance().getCurrentDay();
        long day_id = -1;

        if (currentDay != null){
            day_id = currentDay.getId();
        }

        currentBlocks = new ArrayList<>();
        String[] whereArgs = new String[]{
                mGlobalPrefs.getCurrentConventionString(),
                String.valueOf(day_id)
        };

        // Convention is tested on days here, on top of the blocks convention test that getBlockSQL
        // adds.
        String JOIN = " JOIN days"
                + " ON blocks." + BlockDao.Properties.Day_id.columnName
                + " = days." + DayDao.Properties.Id.columnName;
        String where = "days." + DayDao.Properties.Convention_id.columnName
                + " =? AND "
                + "days." + DayDao.Properties.Id.columnName
                + " =? AND "
                + "(blocks." + BlockDao.Properties.Parent_id.columnName
                + " IS NULL OR "
                + "blocks." + BlockDao.Properties.Parent_id.columnName
                + "='null')";

        String blocksQuerySQL_Current = getBlockSQL(JOIN, where, "");

        //PARENT
        currentBlocks.addAll(queryBlockDeep(blocksQuerySQL_Current, whereArgs));

        return currentBlocks;
    }

    /**
     * Get the blocks of the user selected planer from the database,
     * blocks where "in_planer" is true
     * @return List of blocks
     */
    public List<Block> getMyPlaner() {
        // All planner blocks of the current convention across days, parents and children alike,
        // with no order clause.
        String[] whereArgs = new String[]{
                "1"};

        String where = "blocks." + BlockDao.Properties.InPlaner.columnName + " =?";

        String myPlanerSQLStatement = getBlockSQL("", where, "");
        return queryBlockDeep(myPlanerSQLStatement, whereArgs);
    }

    //CUSTOM EVENT


    /**
     * Return Custom Events for a given Day
     * @param dayId id of the day
     * @return Custom Events for a given Day
     */
    public List<CustomEvent> getCustomEventsForDay(List<AgendaFilterHelper.FilterData> filterList, long dayId) {

        // Returns the non-deleted custom events of one day in the current convention, narrowed by
        // the running-now and reminder filters when present, and none at all for booked-only
        // views.
        int is_myPlaner = 0;
        int is_currentlyRunning = 0;
        int is_reminder = 0;
        boolean is_PlanerAnyway = false;

        boolean is_booking = false;
        boolean showBooked = false;

        if (filterList != null && filterList.size() > 0) {          //case there are filters
            for (AgendaFilterHelper.FilterData data : filterList) {
                switch (data.getType()) {
                    case GENERAL:
                        if (data.getName().equals(L.get(LKey.SCHEDULE_LBL_MY_PLANNER))) {
                            // The planner and booking flags keep whether the filter came from the
                            // CMS. A CMS booking filter always empties the result below; a CMS
                            // planner filter lets the running and reminder conditions apply as if
                            // no planner filter were set.
                            is_PlanerAnyway = data.isCmsFilter();
                            is_myPlaner = 1;
                        }
                        if (data.getName().equals(L.get(LKey.SCHEDULE_LBL_REMINDER)))
                            is_reminder = 1;
                        if (data.getName().equals(L.get(LKey.SCHEDULE_LBL_CURRENTLY_RUNNING)))
                            is_currentlyRunning = 1;
                        if (data.getName().equals(L.get(LKey.SCHEDULE_LBL_BOOKING))) {
                            is_booking = data.isCmsFilter();
                            showBooked = true;
                        }

                        break;
                }
            }
        }

        // Example: a user booking filter alone gives showBooked with no planner, running or
        // reminder flags, so the empty list is returned; adding a user planner filter keeps the
        // query going.
        List<CustomEvent> returnList = new ArrayList<>();

        //no custom events when only booked blocks are requested or the booking filter comes from the CMS
        if ((showBooked && (is_myPlaner == 0 || is_PlanerAnyway) && is_currentlyRunning == 0 && is_reminder == 0) || is_booking)
            return returnList;


        // Selects only ids; each one is loaded afterwards through the custom event DAO.
        String customEventSQL = "SELECT CUSTOM_EVENT." + CustomEventDao.Properties.Id.columnName
                + " FROM CUSTOM_EVENT";

        //Basic join
        if (is_reminder != 0)
            customEventSQL += " LEFT OUTER JOIN reminders ON CUSTOM_EVENT."
                    + CustomEventDao.Properties.Id.columnName + " = reminders." + ReminderDao.Properties.CustomEvent_id.columnName;

        //Basic condition
        customEventSQL +=
                " WHERE CUSTOM_EVENT." + CustomEventDao.Properties.Deleted.columnName
                + " =? AND CUSTOM_EVENT." + CustomEventDao.Properties.DayId.columnName + " =?";

        // Deleted is tested twice; both placeholders receive "0" in whereArgs.
        customEventSQL += " AND CUSTOM_EVENT." + CustomEventDao.Properties.Convention_id.columnName + " =?"
                + " AND CUSTOM_EVENT." + CustomEventDao.Properties.Deleted.columnName + "=? ";

        // The current time in milliseconds is written into the SQL and compared with the StartUnix
        // and EndUnix columns.
        long now = System.currentTimeMillis();

        //Condition from buttons
        customEventSQL += " AND ";

        // required records that an opening parenthesis was written and must be closed.
        boolean required = false;

        // Only applied when no user planner filter is set; a user planner filter suppresses both
        // the running and the reminder condition.
        if (is_currentlyRunning != 0 && (is_myPlaner == 0 || is_PlanerAnyway)) {
            customEventSQL += " ((CUSTOM_EVENT." + CustomEventDao.Properties.StartUnix.columnName + " <= " + now + " AND CUSTOM_EVENT." + CustomEventDao.Properties.EndUnix.columnName + " > " + now + ") ";
            required = true;
        }

        // Joined to the running condition with OR: (running now) OR (starts later and has a
        // reminder). reminders is joined above only when is_reminder is set, which this condition
        // needs.
        if (is_reminder != 0 && (is_myPlaner == 0 || is_PlanerAnyway)) {
            if (required) {
                customEventSQL += " OR ";
            }

            if (!required) {
                customEventSQL += " ( ";
            }

            customEventSQL += " (CUSTOM_EVENT." + CustomEventDao.Properties.StartUnix.columnName + " > " + now + " AND reminders." + ReminderDao.Properties.Id.columnName + " IS NOT NULL) ";
            required = true;
        }

        // With no button condition the trailing " AND " is cut off, leaving the text ending at the
        // last Deleted placeholder.
        if (customEventSQL.endsWith(" AND ")) {
           customEventSQL = customEventSQL.substring(0, customEventSQL.lastIndexOf(" AND "));
        }

        if(required) {
           customEventSQL += ")";
        }

        // Order matches the placeholders: deleted, day id, convention, deleted again.
        String[] whereArgs = new String[]{
                "0",
                String.valueOf(dayId),
                mGlobalPrefs.getCurrentConventionString(),
                "0"
        };

        long idTempCustomEvent = -1;

        // The raw query runs outside any try, so a database error reaches the caller.
        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(customEventSQL, whereArgs);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                idTempCustomEvent = cursor.getLong(0);
                CustomEvent tempCustomEvent = DatabaseController.getDaoSession().getCustomEventDao().load(idTempCustomEvent);
                returnList.add(tempCustomEvent);
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return returnList;
    }

    /**
     * Make a search on custom events
     * @param searchTerms list of search terms
     * @return List of Blocks (CustomEvents)
     */
    public List<CustomEvent> getCustomEventsBySearch(String[] searchTerms) {

        // searchTerms must already be quoted LIKE literals, as getBlocksBySearch prepares them,
        // because they are pasted into the SQL. The placeholders take the deleted flag "0" and the
        // convention.
        String[] whereArgs = new String[]{
                "0",
                mGlobalPrefs.getCurrentConventionString()};

        List<CustomEvent> returnList = new ArrayList<>();
        long idTempCustomEvent = -1;

        String customEventSQL = "SELECT "
                + CustomEventDao.Properties.Id.columnName
                + " FROM CUSTOM_EVENT"
                + " WHERE "
                + CustomEventDao.Properties.Deleted.columnName
                + " =?";
        // The term clauses are wrapped in parentheses, so both alternatives are limited by
        // deleted and convention.
        customEventSQL += " AND "
                + CustomEventDao.Properties.Convention_id.columnName
                + " =? AND (";

        // title
        for (int count = 0; count < searchTerms.length; count++) {
            // All terms must appear in the title, or all in the description: '%jazz%' and
            // '%night%' give (title LIKE both) OR (description LIKE both), since AND binds tighter
            // than OR.
            customEventSQL += "CUSTOM_EVENT."
                    + CustomEventDao.Properties.Title.columnName
                    + " LIKE " + searchTerms[count];
            if (!(count == searchTerms.length - 1)) {
                customEventSQL += " AND ";
            }
        }

        customEventSQL += " OR ";

        // description
        for (int count = 0; count < searchTerms.length; count++) {
            customEventSQL += "CUSTOM_EVENT." + CustomEventDao.Properties.Description.columnName + " LIKE " + searchTerms[count];

            if (!(count == searchTerms.length - 1))
                customEventSQL += " AND ";
        }
        customEventSQL += ")";

        // As in getCustomEventsForDay, the query runs outside a try.
        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(customEventSQL, whereArgs);

        //if there is at least one match
        if (cursor != null && cursor.moveToFirst()) {
            do {
                idTempCustomEvent = cursor.getLong(0);
                CustomEvent tempCustomEvent = DatabaseController.getDaoSession().getCustomEventDao().load(idTempCustomEvent);

                returnList.add(tempCustomEvent);
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return returnList;
    }

    /**
     * Concatenates the results of the two calls, first with false then with true, without removing
     * duplicates.
     */
    public List<Block> getAllAccessibleEventData(List<AgendaFilterHelper.FilterData> filterList) {
        List<Block> allParentBlocks =  new ArrayList<>();

        allParentBlocks.addAll(getAccessableAllBlocks(filterList,false));
        allParentBlocks.addAll(getAccessableAllBlocks(filterList, true));
        return allParentBlocks;
    }


    //gets all blocks that matches with the given filters
    public List<Block> getAccessableAllBlocks(List<AgendaFilterHelper.FilterData> filterList, boolean getChildBlocks) {

        // Returns user-visible blocks of the current convention that match the filters, grouped by
        // day so each day contributes one row.
        List<Block> returnList = new ArrayList<>();

        String inTagCollection = "";
        int isReminder = 0;
        boolean excludeNonUserRelevant = false;
        int hasUncategorizedFilter = 0;

        // Category names, not ids, are collected here; they only decide whether the category join
        // is added, since BlockFilter builds the category condition from ids.
        for (AgendaFilterHelper.FilterData data : filterList) {
            switch (data.getType()) {
                case GENERAL:
                    if(data.getName().equals(L.get(LKey.SCHEDULE_LBL_REMINDER)))
                        isReminder = 1;
                    if(data.getName().equals("excludeNonUserRelevantEvents") && getChildBlocks)
                        excludeNonUserRelevant = true;
                    break;
                case CATEGORY:
                    if(data.getName().equals(AgendaFilterHelper.UNCATEGORIZED_FILTER))
                        hasUncategorizedFilter = 1;
                    else
                        inTagCollection = inTagCollection + "'" + data.getName() + "',";
                    break;
            }
        }

        if (!inTagCollection.isEmpty())
            inTagCollection = inTagCollection.substring(0, inTagCollection.length() - 1);  // filters for categories


        // SELECT DISTINCT * puts the blocks id in column 0, the column queryBlockDeep loads.
        String blocksQuerySQLParentAccesible = "SELECT DISTINCT * FROM blocks";
        String[] whereArgs = new String[0];
        // BlockFilter refers to BLOCK_CATEGORY for both listed and uncategorized filters, so
        // either kind needs this join.
        if (!inTagCollection.isEmpty()||hasUncategorizedFilter > 0) {
            blocksQuerySQLParentAccesible += " LEFT OUTER JOIN "
                    + "Block_have_BlockCategory ON blocks." + BlockDao.Properties.Id.columnName
                    + " = Block_have_BlockCategory." + BlockHaveBlockCategoryDao.Properties.Block_id.columnName
                    + " LEFT OUTER JOIN BLOCK_CATEGORY ON Block_have_BlockCategory."
                    + BlockHaveBlockCategoryDao.Properties.BlockCategory_id.columnName + " = BLOCK_CATEGORY." + BlockCategoryDao.Properties.Id.columnName;
        }
        // The reminders join is added for a reminder filter or for exclude mode, where BlockFilter
        // can set its reminder test without a reminder filter.
        if (isReminder > 0 || excludeNonUserRelevant) {
            blocksQuerySQLParentAccesible += " LEFT OUTER JOIN "
                    + "reminders ON blocks." + BlockDao.Properties.Id.columnName
                    + " = reminders." + ReminderDao.Properties.Block_id.columnName;
        }

        String getUserSqlStatement = " SELECT Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.Block_id.columnName
                + " FROM Block_have_UserGroup WHERE Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName
                + " IN (" + getUserGroupsForQueries() + ") OR Block_have_UserGroup." + BlockHaveUserGroupDao.Properties.UserGroup_id.columnName
                + " IS NULL";

        // Same visibility subquery as getBlockSQL, written out here because this statement selects
        // all columns.
        blocksQuerySQLParentAccesible += " WHERE blocks." + BlockDao.Properties.Convention_id.columnName
                + " =" + GlobalPreferences.getInstance().getCurrentConventionString()

                + " AND blocks." + BlockDao.Properties.Id.columnName + " IN (" + getUserSqlStatement + ")";

        // With true only top-level blocks pass and one "null" placeholder is bound; with false
        // there is no parent test and no placeholders. The same flag turns on BlockFilter's
        // sub-session mode.
        if (getChildBlocks) {
            blocksQuerySQLParentAccesible += " AND (blocks." + BlockDao.Properties.Parent_id.columnName + " IS NULL OR blocks." + BlockDao.Properties.Parent_id.columnName + " =? )";
            whereArgs = new String[]{"null"};
        }

        String filterSQL = BlockFilter.getWhereClause(filterList, getChildBlocks);
        blocksQuerySQLParentAccesible += filterSQL;


        // Grouping by Day_id keeps one block per day; which block SQLite returns per day is not
        // set by this code. A three-day convention yields at most three blocks per call.
        blocksQuerySQLParentAccesible += " GROUP BY blocks." + BlockDao.Properties.Day_id.columnName;
        return queryBlockDeep(blocksQuerySQLParentAccesible, whereArgs);
    }

    public List<CustomEvent> getAllCustomEvents(List<AgendaFilterHelper.FilterData> filterList) {

        // Like getCustomEventsForDay but over all days, and grouped by DayId so at most one custom
        // event per day is returned. A planner filter does not change the conditions here.
        List<CustomEvent> returnList = new ArrayList<>();

        String customEventSQL = "SELECT "
                + "CUSTOM_EVENT." + CustomEventDao.Properties.Id.columnName
                + " FROM CUSTOM_EVENT";

        long tmpIdCustomEvent = -1;

        int is_currentlyRunning = 0;
        int is_reminder = 0;
        int is_booking = 0;
        int is_myPlaner = 0;

        if (filterList != null && filterList.size() > 0) { //If filters are been used
            for (AgendaFilterHelper.FilterData data : filterList) {
                switch (data.getType()) {
                    case GENERAL:
                        if (data.getName().equals(L.get(LKey.SCHEDULE_LBL_REMINDER)))
                            is_reminder = 1;
                        if (data.getName().equals(L.get(LKey.SCHEDULE_LBL_CURRENTLY_RUNNING)))
                            is_currentlyRunning = 1;
                        if (data.getName().equals(L.get(LKey.SCHEDULE_LBL_MY_PLANNER)))
                            is_myPlaner = 1;
                        if (data.getName().equals(L.get(LKey.SCHEDULE_LBL_BOOKING)))
                            is_booking = 1;
                        break;
                }
            }
        }

        //only booked blocks are requested
        if(is_booking > 0 && is_reminder == 0 && is_currentlyRunning == 0 && is_myPlaner == 0)
            return returnList;

        // The reminders join is only added when the reminder condition below uses it.
        if (is_reminder > 0) {
            customEventSQL += " LEFT OUTER JOIN "
                    + " reminders ON CUSTOM_EVENT."
                    + CustomEventDao.Properties.Id.columnName + " = reminders."
                    + ReminderDao.Properties.CustomEvent_id.columnName;
        }

        customEventSQL += " WHERE CUSTOM_EVENT." + CustomEventDao.Properties.Deleted.columnName
                + " =? AND CUSTOM_EVENT." + CustomEventDao.Properties.Convention_id.columnName + " =?";

        //Condition from buttons
        customEventSQL += " AND ";

        boolean required = false;
        long now = System.currentTimeMillis();


        // Same bracket handling as getCustomEventsForDay: running and reminder conditions are ORed
        // inside one parenthesis group.
        if (is_currentlyRunning > 0) {
            customEventSQL += " ((CUSTOM_EVENT." + CustomEventDao.Properties.StartUnix.columnName + " <= " + now + " AND CUSTOM_EVENT." + CustomEventDao.Properties.EndUnix.columnName + " > " + now + ") ";
            required = true;
        }

        if (is_reminder > 0) {
            if (required)
                customEventSQL += " OR ";

            if (!required)  //opens the bracket when this is the first condition
                customEventSQL += " ( ";

            customEventSQL += " (CUSTOM_EVENT." + CustomEventDao.Properties.StartUnix.columnName + " > " + now + " AND reminders." + ReminderDao.Properties.Id.columnName + " IS NOT NULL) ";

            required = true;
        }

        if (customEventSQL.endsWith(" AND "))
            customEventSQL = customEventSQL.substring(0, customEventSQL.lastIndexOf(" AND "));


        if (required)
            customEventSQL += ")";

        // Placeholders: deleted flag "0" and the convention.
        String[] whereArgs = new String[]{
                "0",
                mGlobalPrefs.getCurrentConventionString()};

        // GROUP BY comes after the closing parenthesis so it applies to the whole where.
        customEventSQL += " GROUP BY " + CustomEventDao.Properties.DayId.columnName;
        Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(customEventSQL, whereArgs);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                tmpIdCustomEvent = cursor.getLong(0);

                CustomEvent tmpCustomEvent = DatabaseController.getDaoSession().getCustomEventDao().load(tmpIdCustomEvent);
                returnList.add(tmpCustomEvent);
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return returnList;
    }
    /*
        HELPER
     */



    /**
     * Method to query the data base to get block-category objects
     * @param query rawSQL statement
     * @param whereArgs  arguments to add to the where clause
     * @return List of parsed blockCategories
     */
    private List<BlockCategory> queryBlockCategoryDeep(String query, String[] whereArgs) {
        // Reads each category id from column 0, reloads it deep for the current convention and
        // skips ids that find nothing. Any exception is logged and the categories gathered so far
        // are returned.
        List<BlockCategory> blockCategories = new ArrayList<>();
        BlockCategory blockCategory;
        try {
            Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(query, whereArgs);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    List<BlockCategory> tempBlockCategories = null;
                    tempBlockCategories = DatabaseController.getDaoSession().getBlockCategoryDao().queryDeep("WHERE T." + BlockCategoryDao.Properties.Convention_id.columnName + " =? AND T." + BlockCategoryDao.Properties.Id.columnName + " =?", mGlobalPrefs.getCurrentConventionString(), String.valueOf(cursor.getLong(0)));

                    if (tempBlockCategories != null && tempBlockCategories.size() > 0) {
                        blockCategory = tempBlockCategories.get(0);
                        blockCategories.add(blockCategory);
                    }
                } while (cursor.moveToNext());
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception e) {
            Log.e(TAG, "error while selecting blocks by day-id and category-id");
        }
        return blockCategories;
    }

    /**
     * Loads each block id read from column 0 by primary key, keeping the cursor's order and
     * skipping ids that load as null. Any exception, including an error in the built statement, is
     * swallowed and the blocks gathered so far are returned.
     */
    private List<Block> queryBlockDeep(String query, String[] whereArgs) {
        List<Block> blocks = new ArrayList<>();
        Block block;
        try {
            Cursor cursor = DatabaseController.getDaoSession().getDatabase().rawQuery(query, whereArgs);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    block = DatabaseController.getDaoSession().getBlockDao().load(cursor.getLong(0));
                    if (block != null) {
                        blocks.add(block);
                    }
                } while (cursor.moveToNext());
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception e) {

        }
        return blocks;
    }


    /**
     * Builds a marker row holding an Event of type "jumpToCurrent"; only mEvent is set here, and
     * the type text is what identifies the row.
     */
    private EventData generateJumpToCurrentEvent() {
        Event event = new Event();
        event.setType("jumpToCurrent");
        EventData eventData = new EventData() {
            @Override
            public String initSearchTerm() {
                return null;
            }
        };
        eventData.mEvent = event;

        return eventData;
    }

    /**
     * Emulates/generates eventData objects based on the given blocks
     * @param blocks list of blocks
     * @return list of generated eventData objects
     */
    private List<EventData> createEventData(List<Block> blocks) {
        // Wraps each block with its own day, event and stored planner flag, keeping list order; no
        // search term is attached.
        List<EventData> eventDataList = new ArrayList<>();

        for (Block block : blocks) {
            EventData eventData = new EventData(block.getDay(), block, block.getEvent(), block.getInPlaner()) {
                @Override
                public String initSearchTerm() {
                    return null;
                }
            };
            eventDataList.add(eventData);
        }
        return eventDataList;
    }

    /**
     * Orders dashboard candidates by comparing text values: day date, then start, then end, then
     * event name and room ignoring case.
     */
    private class BlockOrderComparator implements Comparator<Block> {

        /**
         * Orders by day, start, end, event name and room
         *
         * @param block1 Block object
         * @param block2 Block object
         * @return compare two blocks
         */
        @Override
        public int compare(Block block1, Block block2) {
            // When either end is missing the end comparison is skipped and name decides: two
            // blocks on the same day starting 10:00 with ends "11:00" and "" are ordered by event
            // name, then room.
            if (block1.getDay().getDay_date().compareTo(block2.getDay().getDay_date()) != 0)
                return block1.getDay().getDay_date().compareTo(block2.getDay().getDay_date());
            else if (block1.getStart().compareTo(block2.getStart()) != 0)
                return block1.getStart().compareTo(block2.getStart());
            else if (!Utils.hasContent(block1.getEnd()) || !Utils.hasContent(block2.getEnd()))
                if (block1.getEvent().getName().compareToIgnoreCase(block2.getEvent().getName()) != 0)
                    return block1.getEvent().getName().compareToIgnoreCase(block2.getEvent().getName());
                else
                    return block1.getRoom().compareToIgnoreCase(block2.getRoom());
            else if (block1.getEnd().compareTo(block2.getEnd()) != 0)
                return block1.getEnd().compareTo(block2.getEnd());
            else if (block1.getEvent().getName().compareToIgnoreCase(block2.getEvent().getName()) != 0)
                return block1.getEvent().getName().compareToIgnoreCase(block2.getEvent().getName());
            else
                return block1.getRoom().compareToIgnoreCase(block2.getRoom());
        }
    }

    /**
     * Holder class for the filter builder
     */
    private static class BlockFilter {

        /**
         * Joining strings for conditions; AND is also how a trailing bare AND is detected and cut.
         */
        private final static String AND=" AND ";
        private final static String OR=" OR ";
        private final static String TAG = BlockFilter.class.getSimpleName();


        /**
         * Shared static state: the two-argument getWhereClause sets it and the one-argument form
         * reads it, so a direct one-argument call uses the mode left by the previous two-argument
         * call.
         */
        private static boolean subSessions = false;

        /**
         * getFilteredBlocks passes its child flag here and getAccessableAllBlocks its
         * getChildBlocks flag.
         */
        static String getWhereClause(List<AgendaFilterHelper.FilterData> filterList,boolean subSession){
            subSessions = subSession;
            return getWhereClause(filterList);
        }


        /**
         * Builds the "where" clause for the given filters
         * @param filterList filterList to be build the where clause
         * @return the where clause
         */
        static String getWhereClause(List<AgendaFilterHelper.FilterData> filterList) {
            // The returned text is either empty or starts with AND, so callers append it to a
            // where that already holds a condition. All values are written into the text; it has
            // no placeholders.
            long currentTimeMillis = System.currentTimeMillis();

            //filter values
            String inIdsCategory = "";          //category ids
            String inNameRoom = "";             //room names
            boolean cmsBooking = false;         //booking filter set by the cms
            boolean cmsMyPlanner = false;       //planner filter set by the cms

            boolean isNonRelevant = false;
            boolean excludeMyPlaner = false;    //planner filter not set by the cms
            boolean excludeBooking = false;     //booking filter not set by the cms
            boolean excludeReminder = false;    //reminder filter not set by the cms

            //flags to identify what condition to create
            boolean isMyPlanner = false;
            boolean isBooked = false;
            boolean isRunning = false;
            boolean isUncategorized = false;
            boolean isReminder = false;

            //filter values
            for (AgendaFilterHelper.FilterData data : filterList) {
                switch (data.getType()) {
                    case GENERAL:
                        if (data.getName().equals(L.get(LKey.SCHEDULE_LBL_REMINDER))) {
                            // excludeX flags mark filters that are set but not by the CMS; they
                            // drive the sub-session rules below.
                            if (!data.isCmsFilter()) {
                                excludeReminder = true;
                            }
                            isReminder = true;
                        }
                        if (data.getName().equals(L.get(LKey.SCHEDULE_LBL_CURRENTLY_RUNNING))) {
                            isRunning = true;
                        }
                        if (data.getName().equals(L.get(LKey.SCHEDULE_LBL_MY_PLANNER))) {
                            cmsMyPlanner = data.isCmsFilter();
                            if (!cmsMyPlanner) {
                                excludeMyPlaner = true;
                            }
                            isMyPlanner = true;
                        }
                        if (data.getName().equals(L.get(LKey.SCHEDULE_LBL_BOOKING))) {
                            cmsBooking = data.isCmsFilter();
                            if (!cmsBooking) {
                                excludeBooking = true;
                            }
                            isBooked = true;
                        }
                        if (data.getName().equals("excludeNonUserRelevantEvents") && subSessions) {
                            isNonRelevant = true;
                        }
                        break;
                    case CATEGORY:
                        if(data.getName().equals(AgendaFilterHelper.UNCATEGORIZED_FILTER)) {
                            isUncategorized = true;
                        } else {
                            // Category ids are quoted for IN: ids 3 and 7 give '3','7'.
                            inIdsCategory += "'" + data.getId() + "',";
                        }
                        break;
                    case ROOM:
                        // Room names have single quotes doubled before quoting: Kid's Room becomes
                        // 'Kid''s Room'.
                        inNameRoom += "'" + String.valueOf(data.getName()).replace("'", "''") + "',";
                        break;
                    default:
                        break;
                }
            }

            //remove the last comma
            if(!inIdsCategory.isEmpty())
                inIdsCategory = inIdsCategory.substring(0, inIdsCategory.length() - 1);

            if(!inNameRoom.isEmpty())
                inNameRoom = inNameRoom.substring(0, inNameRoom.length() - 1);

            // for non user relevant sub sessions the flags depend on which filters are not set by the cms
            if (!cmsBooking && !cmsMyPlanner && isNonRelevant) {
                // Sub-session mode with no CMS flags. With no personal filters every exclude flag
                // is false, so planner, reminder and booked all become true and children are
                // limited to booked, planned or reminded ones. With only a user planner filter,
                // planner stays true while booked and reminder end false.
                if (excludeBooking) {
                    isMyPlanner = excludeMyPlaner;
                    isReminder = excludeReminder;
                } else {
                    isMyPlanner = true;
                    isReminder = true;
                }
                if (excludeMyPlaner) {
                    isBooked = excludeBooking;
                    if (!excludeReminder) {
                        isReminder = false;
                    }
                } else {
                    isBooked = true;
                }
                if (excludeReminder) {
                    if (!excludeMyPlaner) {
                        isMyPlanner = false;
                    }
                    if (!excludeBooking) {
                        isBooked = false;
                    }
                }
            } else if (isNonRelevant) {
                // Sub-session mode with a CMS flag: only flags from filters the user set survive;
                // those from the CMS are cleared.
                if (!excludeBooking) {
                    isBooked = false;
                }
                if (!excludeMyPlaner) {
                    isMyPlanner = false;
                }
                if (!excludeReminder) {
                    isReminder = false;
                }
            }

            //create the where
            String where;
            // openBracket means a "(" is open and later conditions join it with OR; cmsClause
            // means the text ends with a CMS condition, so the next condition opens its own " AND
            // (".
            boolean openBracket;        //a bracket has to be closed at the end
            boolean cmsClause;          //the clause ends with a cms condition

            if (!cmsBooking && !cmsMyPlanner) {
                // Without CMS flags: booked and planner give " AND  ((blocks.IsBooked =1) OR
                // blocks.InPlaner =1 ", planner alone gives " AND  ( blocks.InPlaner =1 ", booked
                // alone gives " AND  ((blocks.IsBooked =1)". Each leaves one bracket to close;
                // neither leaves a bare " AND ".
                if (!isBooked && !isMyPlanner) {
                    where = AND;
                    openBracket = false;
                    cmsClause = false;
                } else {
                    String condition;
                    if (isBooked) {
                        condition = " AND  ((blocks." + BlockDao.Properties.IsBooked.columnName + " =1)";
                    } else {
                        condition = AND;
                    }
                    if (isBooked && isMyPlanner) {
                        condition += OR;
                    }
                    if (!isBooked) {
                        condition += " ( ";
                    }
                    where = isMyPlanner ? condition + "blocks." + BlockDao.Properties.InPlaner.columnName + " =1 " : condition;
                    cmsClause = false;
                    openBracket = true;
                }
            } else {
                // CMS booking writes a closed booked test; a CMS planner filter writes the planner
                // test as a plain AND condition. cmsClause is then true, so a following running or
                // reminder condition opens its own bracket unless one is already open.
                if (cmsBooking) {
                    where = " AND  (blocks." + BlockDao.Properties.IsBooked.columnName + " =1)";
                } else {
                    where = AND;
                }
                if (cmsBooking && isMyPlanner) {
                    where += " AND ( blocks." + BlockDao.Properties.InPlaner.columnName + " =1 ";
                    openBracket = true;
                } else {
                    openBracket = false;
                }
                if (cmsMyPlanner) {
                    where += "blocks." + BlockDao.Properties.InPlaner.columnName + " =1 ";
                }
                if (cmsMyPlanner && isBooked) {
                    where += " AND ((blocks." + BlockDao.Properties.IsBooked.columnName + " =1)";
                    openBracket = true;
                }
                cmsClause = true;
            }

            // The running-now test is not used in sub-session mode. It joins an open bracket with
            // OR, opens " AND  ( " after a CMS clause, or opens " ( " after the bare " AND ".
            if (isRunning && !isNonRelevant) {
                if (cmsClause && !openBracket) {
                    where += " AND  ( ";
                }
                if (openBracket) {
                    where += OR;
                }
                if (!openBracket && !cmsClause) {
                    where += " ( ";
                }
                where += " (blocks." + BlockDao.Properties.StartUnix.columnName + " <= " + currentTimeMillis
                        + " AND blocks." + BlockDao.Properties.EndUnix.columnName + " > " + currentTimeMillis + ") ";
                openBracket = true;
                cmsClause = false;
            }

            // Future blocks with a reminder, joined the same way; the statement must contain the
            // reminders join.
            if (isReminder) {
                if (cmsClause && !openBracket) {
                    where += " AND  ( ";
                }
                if (openBracket) {
                    where += OR;
                }
                if (!openBracket && !cmsClause) {
                    where += " ( ";
                }
                where += " (blocks." + BlockDao.Properties.StartUnix.columnName + " > " + currentTimeMillis
                        + " AND reminders." + ReminderDao.Properties.Id.columnName + " IS NOT NULL) ";
                openBracket = true;
            }

            // Drops a bare trailing AND: when no flag is set, " AND " becomes the empty string.
            if (where.endsWith(AND)) {
                where = where.substring(0, where.lastIndexOf(AND));
            }

            // Closes the single bracket opened by the first condition that others may OR onto.
            if (openBracket) {
                where += ")";
            }

            // Category ids and the uncategorized filter combine with OR: (BLOCK_CATEGORY.Id IN
            // ('3','7') OR BLOCK_CATEGORY.Id IS NULL); uncategorized alone keeps only blocks with
            // no category link.
            if(!inIdsCategory.isEmpty()) {
                String categoryWhere = where + " AND (BLOCK_CATEGORY." + BlockCategoryDao.Properties.Id.columnName + " IN (" + inIdsCategory + ")";

                if(isUncategorized) {
                    where = categoryWhere + " OR BLOCK_CATEGORY." + BlockCategoryDao.Properties.Id.columnName + " IS NULL) ";
                } else {
                    where = categoryWhere + ")";
                }
            } else if(isUncategorized) { //only uncategorized is on
                where = where + " AND BLOCK_CATEGORY." + BlockCategoryDao.Properties.Id.columnName + " IS NULL";
            }

            // Rooms are ANDed with everything before, so a room filter narrows the result of the
            // other filters.
            if(!inNameRoom.isEmpty())
                where = where + " AND blocks." + BlockDao.Properties.Room.columnName + " IN (" + inNameRoom + ")";

            return where;
        }
    }

    /**
     * Tile kinds switched on by getBlocksForDashboard: current, planner, a single block, a
     * category, or all top-level event blocks.
     */
    public enum eScheduleTileType {
        current,
        myPlaner,
        block,
        category,
        all
    }
}
