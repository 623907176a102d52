$(function () {
    $('span.sound').click(function () {
        new Audio($(this).attr('data-src-mp3')).play();
    });
});
