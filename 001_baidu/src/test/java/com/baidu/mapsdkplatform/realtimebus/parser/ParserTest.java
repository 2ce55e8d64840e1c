/*
 * Checks four parsers against shared answer shapes and asserts the error each one sets.
 * Inner-error objects and result or status codes map to specific errors, while unreadable or
 * payload-free answers become RESULT_NOT_FOUND. A second part checks that the two nearby parsers
 * accept a nearby answer without stations, and give equal toString output for a full one.
 */
package com.baidu.mapsdkplatform.realtimebus.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.mapapi.realtimebus.nearbybus.RealTimeNearbyBusResult;
import com.baidu.mapsdkplatform.realtimebus.base.SearchParser;
import com.baidu.mapsdkplatform.realtimebus.base.SearchResult;
import com.baidu.mapsdkplatform.realtimebus.base.SearchResult.ERRORNO;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The branches every parser shares (no answer, inner errors, the status part, a missing payload)
 * and the two nearby parsers reading one answer alike.
 */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    private static final String NEARBY = "{\"result\":{\"error\":0},\"rtbl\":{\"content\":{\"city_id\":75,"
            + "\"recommend_update_interval\":10,\"stations\":[{\"name\":\"Market\",\"uid\":\"st04\",\"dis\":396,"
            + "\"x\":13360342.6,\"y\":3503549.8,\"lines\":[{\"name\":\"Line 1\",\"direction\":[{\"name\":\"East\","
            + "\"line_uid\":\"l1east\",\"rtbus_infos\":[{\"remain_time\":36,\"vehicle_id\":102}]}]}]}]}}}";

    /**
     * New instances on each call, so no parser state carries from one answer to the next.
     */
    private static List<SearchParser> parsers() {
        return Arrays.asList(new NearbyBusParser(), new NearbyBusResultParser(), new BusLineParser(),
                new RealTimeBusStationParser());
    }

    private static void assertAll(String answer, ERRORNO expected) {
        for (SearchParser parser : parsers()) {
            // The message names the parser and the answer, so a failure shows which pair broke.
            assertEquals(parser.getClass().getSimpleName() + " " + answer, expected, parser.parse(answer).error);
        }
    }

    @Test
    public void innerErrorsAndStatusDecideTheError() {
        // PermissionCheckError maps to PERMISSION_UNFINISHED, and each httpStateError value maps
        // to its own error, with SERVER_ERROR giving SEARCH_SERVER_INTERNAL_ERROR.
        assertAll("{SDK_InnerError:{PermissionCheckError:Error}}", ERRORNO.PERMISSION_UNFINISHED);
        assertAll("{SDK_InnerError:{httpStateError:NETWORK_ERROR}}", ERRORNO.NETWORK_ERROR);
        assertAll("{SDK_InnerError:{httpStateError:REQUEST_ERROR}}", ERRORNO.REQUEST_ERROR);
        assertAll("{SDK_InnerError:{httpStateError:SERVER_ERROR}}", ERRORNO.SEARCH_SERVER_INTERNAL_ERROR);
        // result.error 2 gives RESULT_NOT_FOUND, status 105 gives PERMISSION_UNFINISHED and status
        // 7 gives SEARCH_SERVER_INTERNAL_ERROR.
        assertAll("{\"result\":{\"error\":2}}", ERRORNO.RESULT_NOT_FOUND);
        assertAll("{\"status\":105}", ERRORNO.PERMISSION_UNFINISHED);
        assertAll("{\"status\":7}", ERRORNO.SEARCH_SERVER_INTERNAL_ERROR);
    }

    @Test
    public void unreadableOrEmptyAnswersAreNotFound() {
        // Non-JSON text, error 0 with no payload, payloads with empty content and the empty string
        // all end as RESULT_NOT_FOUND.
        assertAll("<html>", ERRORNO.RESULT_NOT_FOUND);
        assertAll("{\"result\":{\"error\":0}}", ERRORNO.RESULT_NOT_FOUND);
        assertAll("{\"result\":{\"error\":0},\"bsd\":{\"content\":[]},\"bsl\":{\"content\":{\"stations\":[]}}}",
                ERRORNO.RESULT_NOT_FOUND);
        assertAll("", ERRORNO.RESULT_NOT_FOUND);
    }

    @Test
    public void nearbyWithoutStationsIsStillAnAnswer() {
        String answer = "{\"result\":{\"error\":0},\"rtbl\":{\"content\":{\"city_id\":75,\"recommend_update_interval\":10}}}";
        // Only the two nearby parsers take part: for them a missing station list leaves a null
        // list, not an error, and the interval is still read.
        for (SearchParser parser : Arrays.<SearchParser>asList(new NearbyBusParser(), new NearbyBusResultParser())) {
            RealTimeNearbyBusResult result = (RealTimeNearbyBusResult) parser.parse(answer);
            assertEquals(ERRORNO.NO_ERROR, result.error);
            assertEquals(10, result.getUpdateInterval());
            assertNull(result.getRealTimeNearByBusStationInfo());
        }
    }

    @Test
    public void bothNearbyParsersReadTheSameAnswer() {
        SearchResult a = new NearbyBusParser().parse(NEARBY);
        SearchResult b = new NearbyBusResultParser().parse(NEARBY);
        assertEquals(ERRORNO.NO_ERROR, b.error);
        assertEquals(a.toString(), b.toString());
        // Walks the first station, line, direction and vehicle down to vehicle 102.
        assertEquals(102, ((RealTimeNearbyBusResult) b).getRealTimeNearByBusStationInfo().get(0)
                .getRealTimeNearbyBusLineInfo().get(0).getRealTimeNearByBusDirectionInfo().get(0)
                .getRealTimeNearbyBusVehicleInfo().get(0).getVehicleId());
    }
}
