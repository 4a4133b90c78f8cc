/*
 * Stand-in for Nuance SpeechKit's Recognition: the results of one recording, best first. The
 * stand-in hears exactly what was said, so it has one result.
 */
package com.nuance.nmdp.speechkit;

public class Recognition {

    public static class Result {
        private final String text;

        Result(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    private final Result[] results;

    Recognition(String text) {
        results = new Result[]{new Result(text)};
    }

    public int getResultCount() {
        return results.length;
    }

    public Result getResult(int index) {
        return results[index];
    }
}
